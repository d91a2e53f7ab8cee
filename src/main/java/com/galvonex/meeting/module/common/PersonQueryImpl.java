/*
 * Looks up person records for the meeting module. Local database reads through PersonDao come
 * first, and ids that stay unresolved are handed to ActivityHelper.forwardToContacts and then read
 * again. Ids take two forms, a plain id and the id plus an ext suffix, and the lookups try both.
 * Asynchronous variants load a single person through PersonLoader or fetch a list from the server
 * with the open token, and both report only successes.
 */
package com.galvonex.meeting.module.common;

import android.text.TextUtils;

import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.ActivityHelper;
import com.dornemex.eas.eclite.message.openserver.PersonRequest;
import com.dornemex.eas.eclite.message.openserver.PersonResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetworkClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.ResponseCallback;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.galvonex.config.AppConfig;
import com.galvonex.config.ExtConstants;
import com.galvonex.meeting.common.provider.PersonService;
import com.galvonex.utils.PersonLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PersonQueryImpl implements PersonService {

    private List<PersonDetail> queryPersons(List<String> wbUserIds) {
        return PersonDao.getInstance().findByIds(wbUserIds, true);
    }

    private void forwardToContacts(List<String> wbUserIds) {
        ActivityHelper.forwardToContacts(wbUserIds);
    }

    private void forwardContactById(String personId) {
        // Appends ServerConfig.extSuffix, while getPerson and getPersonByCode build codes with
        // ExtConstants.extSuffix.
        forwardToContacts(new LinkedList<String>(Collections.singletonList(personId + ServerConfig.extSuffix)));
    }

    @Override
    public void loadPersonDetail(String personId, final PersonDetailCallback callback) {
        new PersonLoader(AppConfig.getApplication(), personId, null, new PersonLoader.PersonCallback() {
            @Override
            public void onNotFound(PersonDetail personDetail) {
            }

            @Override
            public void onLoaded(PersonDetail personDetail, String personId) {
                // Nothing reaches the callback when the person is not found or loads as null, so
                // callers get no answer in that case.
                if (personDetail != null) {
                    callback.onPersonLoaded(personDetail);
                }
            }
        }).loadPersonDetail();
    }

    @Override
    public void fetchPersons(String wbUserIds, final PersonListCallback callback) {
        PersonRequest request = new PersonRequest();
        request.setPersonId(wbUserIds);
        request.setToken(OpenTokenManager.getInstance().getOpenToken());

        NetworkClient.send(request, new PersonResponse(), new ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                handleResult((NetResponse) obj);
            }

            public void handleResult(NetResponse result) {
                // A failed response is dropped; the callback hears only a successful list.
                if (result.isOk()) {
                    PersonResponse res = (PersonResponse) result;
                    callback.onSuccess(res.getPersons());
                }
            }
        });
    }

    @Override
    public PersonDetail getPersonByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // getPerson already tries both the plain id and the suffixed code. Only if both miss is
        // the code forwarded to contacts and the suffixed code read once more.
        PersonDetail personDetail = getPerson(code);
        if (personDetail == null) {
            forwardContactById(code);
            personDetail = PersonDao.getInstance().getPersonByCode(code + ExtConstants.extSuffix);
        }
        return personDetail;
    }

    @Override
    public List<PersonDetail> getPersons(List<String> wbUserIds) {
        if (CollectionUtils.isEmpty(wbUserIds)) {
            return new ArrayList<PersonDetail>();
        }
        List<PersonDetail> existList = PersonDao.getInstance().findPersons(wbUserIds, false, true);
        if (existList == null) existList = new ArrayList<PersonDetail>();

        // Sizes, not ids, decide the early return; for example, three ids with three local hits
        // return at once.
        if (existList.size() == wbUserIds.size()) {
            return existList;
        }

        // Worked example: with ids [a, b, c] and a local hit for a, tempWbUserIds becomes [b, c]
        // and faceToIds becomes [b+suffix, c+suffix]. remove drops only the first equal element,
        // so a duplicated id stays listed once per extra copy.
        List<String> tempWbUserIds = new ArrayList<String>(wbUserIds);
        for (PersonDetail p : existList) {
            tempWbUserIds.remove(p.wbUserId);
        }

        List<String> faceToIds = new ArrayList<String>();
        for (String cloudId : tempWbUserIds) {
            faceToIds.add(cloudId + ServerConfig.extSuffix);
        }
        List<PersonDetail> extList = queryPersons(faceToIds);
        if (extList != null) {
            existList.addAll(extList);
            // Continuing the example, if only b+suffix comes back it is removed by its id, which
            // leaves [c+suffix] for the forward and the second read below.
            if (extList.size() == faceToIds.size()) {
                return existList;
            } else {
                for (PersonDetail p : extList) {
                    faceToIds.remove(p.id);//去除已经得到成员
                }
            }
        }

        // When extList was null, every suffixed id is forwarded. The second read's results are
        // appended after the earlier hits, so local records come first in the returned list.
        forwardToContacts(faceToIds);
        extList = queryPersons(faceToIds);
        if (extList != null) existList.addAll(extList);
        return existList;
    }

    @Override
    public void forwardPersons(List<String> faceToIds) {
        ActivityHelper.forwardToContacts(faceToIds);
    }

    @Override
    public PersonDetail getPerson(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        if (personId.endsWith(ExtConstants.extSuffix)) {
            // String.replace strips every occurrence of the suffix, not only the trailing one.
            personId = personId.replace(ExtConstants.extSuffix, "");
        }
        PersonDetail detail = PersonDao.getInstance().getPersonById(personId);
        if (detail == null) {
            detail = PersonDao.getInstance().getPersonByCode(personId + ExtConstants.extSuffix);
        }
        return detail;
    }
}
