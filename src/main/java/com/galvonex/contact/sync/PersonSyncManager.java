package com.galvonex.contact.sync;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches people the device does not know yet, stores them and posts a SyncPersonEvent.
 */
public class PersonSyncManager {

    private static final PersonSyncManager INSTANCE = new PersonSyncManager();

    public static PersonSyncManager getInstance() {
        return INSTANCE;
    }

    public void syncPersons(List<String> personIds) {
        requestPersons(personIds, 0);
    }

    /**
     * type 1 asks for the full records, 0 for the list fields.
     */
    public void requestPersons(final List<String> personIds, final int type) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<PersonDetail[]>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/getPersonsByIds.action"), new Response.Callback<PersonDetail[]>() {
            @Override
            protected void onSuccess(final PersonDetail[] persons) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (PersonDetail person : persons) {
                            PersonDao.getInstance().savePersonDetail(person);
                        }
                        EventBus.post(new SyncPersonEvent());
                    }
                }).start();
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("ids", new JSONArray(personIds)).put("type", type).toString();
            }

            @Override
            protected PersonDetail[] parse(String data) {
                PersonDetail[] persons = data == null ? null : new Gson().fromJson(data, PersonDetail[].class);
                return persons == null ? new PersonDetail[0] : persons;
            }
        });
    }
}
