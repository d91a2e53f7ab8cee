package com.galvonex.meeting.module.common;

import android.content.Context;
import android.os.Bundle;

import com.melvenix.android.util.SelectionCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.framework.router.ResultCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.meeting.common.provider.SelectPersonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the host's person pickers through Router schemes and hands the chosen people back to the
 * meeting module. The group picker returns its list as the router's typed result. The general
 * person picker leaves its selection in SelectionCache, which startSelect reads and then empties.
 */
public class SelectPersonImpl implements SelectPersonProvider {

    /**
     * Stored once at construction, so every picker is opened with this one context rather than the
     * caller's.
     */
    private Context context;

    public SelectPersonImpl(Context context) {
        this.context = context;
    }

    @Override
    public void selectGroupPersons(String groupId, int maxSelect, boolean showSelectAll, final SelectCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("maxSelectCount", maxSelect);
        bundle.putBoolean("showSelectAll", showSelectAll);

        Router.open(context, "cloudhub://group_person/select/data/back")
                .withExtras(bundle)
                .setCallback(new ResultCallback<List<PersonDetail>>() {
                    @Override
                    public void onResult(boolean success, List<PersonDetail> result) {
                        // Only a successful result reaches the callback; a failure or onFail
                        // leaves the caller without any answer.
                        if (success) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Object error) {

                    }
                });
    }

    @Override
    public void selectPersons(List<String> wbUserIds, int maxSelect, SelectCallback callback) {
        Bundle bundle = new Bundle();
        PersonContactUIInfo selectUIInfo = new PersonContactUIInfo();
        selectUIInfo.setShowHeaderCompanyRoleTags(false);
        selectUIInfo.setShowOrganizationView(true);
        selectUIInfo.setShowGroupView(true);
        selectUIInfo.setShowExtraFriendView(true);
        selectUIInfo.setFilterEmptyHeaderView(true);
        selectUIInfo.setShowSelectAll(true);
        selectUIInfo.setMaxSelect(maxSelect);

        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", selectUIInfo);
        bundle.putBoolean("intent_extra_extfriend", true);
        // Already chosen ids are copied into an ArrayList, as putStringArrayList needs one; null
        // stays null.
        bundle.putStringArrayList("intent_extra_chosen_wbUserIds", wbUserIds == null ? null : new ArrayList<String>(wbUserIds));

        startSelect("cloudhub://person/select/data/back", bundle, callback);
    }

    @Override
    public void selectPersons(List<String> wbUserIds, SelectCallback callback) {
        // Integer.MAX_VALUE as maxSelect gives the picker no practical cap.
        selectPersons(wbUserIds, Integer.MAX_VALUE, callback);
    }

    private void startSelect(String scheme, Bundle bundle, final SelectCallback callback) {
        Router.open(context, scheme)
                .withExtras(bundle)
                .setCallback(new RouterCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        // Neither success nor result is read; the selection comes from
                        // SelectionCache, and clearing it right after keeps the next picker from
                        // seeing this list.
                        List res = (List) SelectionCache.getInstance().getData();
                        SelectionCache.getInstance().clear();
                        callback.onSuccess(res);
                    }
                });
    }
}
