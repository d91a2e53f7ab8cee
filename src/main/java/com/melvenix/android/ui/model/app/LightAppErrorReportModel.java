package com.melvenix.android.ui.model.app;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.ui.model.BaseUpdateModel;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports HTTP errors (4xx/5xx) of light app pages to the server: code, app, user and url.
 */
public class LightAppErrorReportModel {

    private BaseUpdateModel.UpdateListener listener;

    public void register(BaseUpdateModel.UpdateListener listener) {
        this.listener = listener;
    }

    public void report(final String errorCode, final String appId, final String openId, final String url) {
        NetworkManager.getInstance().enqueue(new Request<String>(Request.POST,
                UrlUtils.buildUrl("/appcenter/rest/lightapp/reportError"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("appId", appId);
                params.put("openId", openId);
                params.put("url", url);
                return params;
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        });
    }
}
