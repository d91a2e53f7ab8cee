package com.melvenix.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.renhe.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Opening red packets (xuntong/ecLite/convers/openRedPacket.action) and their detail page.
 */
public class RedPacketUtils {
    /** Thank-you texts offered for a reward packet. */
    public static final String[] thanksMessages = CollectionUtils2.getAppContext().getResources()
            .getStringArray(R.array.redpacket_thanks_messages);

    public static String getDetailUrl(String redId) {
        return UrlUtils.buildUrl("redpacket/detail?redId=" + redId);
    }

    /**
     * Opens the packet on the server; on success the dialog closes and the detail page opens.
     */
    public static void openRedPacket(final Activity activity, final int type, final String sessionId, final String redId,
                                     final RecMessageItem item, final Dialog dialog,
                                     final List<ExclusiveRedPacketPerson> persons, final String extType,
                                     final String templateId) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<String>(UrlUtils.buildUrl("xuntong/ecLite/convers/openRedPacket.action"),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        dialog.dismiss();
                        WebLauncher.startUrl(activity, getDetailUrl(redId));
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        Toast.makeText(activity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                JSONObject json = new JSONObject();
                json.put("type", type);
                json.put("sessionId", sessionId);
                json.put("redId", redId);
                json.put("msgId", item == null ? null : item.msgId);
                json.put("groupId", item == null ? null : item.groupId);
                json.putOpt("extType", extType);
                json.putOpt("templateId", templateId);
                JSONArray exclusive = new JSONArray();
                if (persons != null) {
                    for (ExclusiveRedPacketPerson person : persons) {
                        exclusive.put(String.valueOf(person));
                    }
                }
                json.put("persons", exclusive);
                return json.toString();
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        });
    }
}
