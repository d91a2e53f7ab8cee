package com.galvonex.web.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for a light app's customer-service setup (POST appId, type).
 */
public class CsPubServiceService {

    public static void request(final RequestAppInfo info, final CsPubAppCallback callback) {
        NetworkManager.getInstance().enqueue(new Request<CsPubAppModel>(Request.POST,
                UrlUtils.buildUrl("/appcenter/rest/cspub/config"), new Response.Listener<CsPubAppModel>() {
            @Override
            protected void onSuccess(CsPubAppModel result) {
                if (result != null) {
                    callback.onResult(result);
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("appId", info.getAppId());
                params.put("type", info.getType());
                return params;
            }

            @Override
            protected CsPubAppModel parse(String data) throws ParseException {
                try {
                    return new Gson().fromJson(data, CsPubAppModel.class);
                } catch (RuntimeException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
