package com.melvenix.android.ui.model;

import android.app.Activity;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks ("later") on messages: marking or unmarking a message on the server
 * (xuntong/ecLite/convers/markMsg.action).
 */
public class TagViewModel {

    public static void markMessage(final Activity activity, final RecMessageItem message, final boolean unmark) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<String>(UrlUtils.buildUrl("xuntong/ecLite/convers/markMsg.action"),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("groupId", message.groupId).put("msgId", message.msgId)
                        .put("mark", !unmark).toString();
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        });
    }
}
