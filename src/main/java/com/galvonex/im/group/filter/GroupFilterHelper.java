package com.galvonex.im.group.filter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Saves the groups picked in filter-choose mode (kept as fake persons whose id is the group id) as the
 * user's group filter on the server (xuntong/ecLite/convers/saveFilterGroups.action).
 */
public class GroupFilterHelper {

    public interface Callback {
        void onResult(boolean success, String errorMsg);
    }

    public static void saveFilterGroups(List<PersonDetail> groups, final Callback callback) {
        final JSONArray groupIds = new JSONArray();
        for (PersonDetail group : groups) {
            groupIds.put(group.id);
        }
        NetworkManager.getInstance().enqueue(new PureJSONRequest<Boolean>(UrlUtils.buildUrl("xuntong/ecLite/convers/saveFilterGroups.action"),
                new Response.ResponseCallback<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean result) {
                        callback.onResult(true, null);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        callback.onResult(false, exception.getErrorMessage());
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("groupIds", groupIds).toString();
            }

            @Override
            protected Boolean parse(String result) throws ParseException {
                return Boolean.TRUE;
            }
        });
    }
}
