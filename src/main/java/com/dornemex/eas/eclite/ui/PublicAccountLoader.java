package com.dornemex.eas.eclite.ui;

import android.content.Context;

import com.dornemex.eas.eclite.message.openserver.OpenServerInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取公众号的服务设置，连同本地缓存的公众号资料（没有时为 null）一起回调；请求失败时不回调
 */
public class PublicAccountLoader {

    /**
     * @param type 服务类型，"1" 为客服
     */
    public static void load(Context context, final String publicId, final String type, final Callback callback) {
        PureJSONRequest<OpenServerInfo> request = new PureJSONRequest<OpenServerInfo>(
                UrlUtils.buildUrl("openaccess/pubacc/openServerInfo"), new Response.ResponseCallback<OpenServerInfo>() {
            @Override
            protected void onSuccess(OpenServerInfo info) {
                callback.onLoaded(PersonDao.getInstance().getPersonDetail(publicId),
                        info != null ? info : new OpenServerInfo());
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("pubId", publicId).put("type", type).toString();
            }

            @Override
            protected OpenServerInfo parse(String result) throws ParseException {
                try {
                    JSONObject data = result == null ? null : new JSONObject(result);
                    OpenServerInfo info = new OpenServerInfo();
                    if (data != null) {
                        info.fConfig = data.optBoolean("fConfig");
                        info.fUseService = data.optInt("fUseService");
                        info.eventData = data.optString("eventData", null);
                    }
                    return info;
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        };
        NetworkManager.getInstance().enqueue(request);
    }

    public interface Callback {
        void onLoaded(PersonDetail personDetail, OpenServerInfo openServerInfo);
    }
}
