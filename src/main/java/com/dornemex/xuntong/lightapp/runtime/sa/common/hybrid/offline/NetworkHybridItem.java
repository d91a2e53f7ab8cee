/*
 * Sends the app id and the current user's open_eid in a request, keeps the returned URL as the
 * first load URL, and reports the result to the listener from the request's callbacks. Only the
 * app-id overload of load does anything. setFirstLoadUrl can replace the stored URL, and the other
 * setters are ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline;

import android.content.Context;
import android.util.Pair;

import com.melvenix.android.domain.HybridAppInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridItemListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.LightAppURLReq;

import java.util.List;

/**
 * Resolves an app's entry URL from the server with no local package; apart from the app id and
 * the URL, the package getters return null, "" or 0.
 */
public class NetworkHybridItem implements HybridItem {
    /**
     * Null until the request succeeds or setFirstLoadUrl is called.
     */
    private String loadedUrl;
    private String appId;

    @Override
    public void load(Context context, String env, HybridAppInfo appInfo, HybridItemListener listener) {
        // 不需要实现
    }

    @Override
    public void load(Context context, final String env, final String appId, final HybridItemListener listener) {
        // Set before the request is sent, so getAppId answers while the request is pending and
        // after it fails.
        this.appId = appId;
        LightAppURLReq urlReq = new LightAppURLReq(new Response.Listener<LightAppURLReq.Result>() {
            @Override
            protected void onSuccess(LightAppURLReq.Result result) {
                String url = result.getUrl();
                // The title colours in the result are not stored, so the colour getters keep
                // returning null.
                result.getTitleBgColor();
                result.getTitlePbColor();
                loadedUrl = url;
                if (listener != null) {
                    // The listener receives this item, whose getFirstLoadUrl now returns the
                    // server's URL.
                    listener.onSuccess(NetworkHybridItem.this);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (listener != null) {
                    // Forwards the network error's own code and message to the listener.
                    listener.onFail(e.getErrorCode(), e.getErrorMessage(), NetworkHybridItem.this);
                }
            }
        });
        urlReq.setAppid(appId);

        // Requires Me.get() to return a user, because it is dereferenced here without a check.
        urlReq.setMid(Me.get().open_eid);
        // Sending is asynchronous, so load returns before either callback runs.
        NetworkManager.getInstance().sendRequest(urlReq);
    }

    @Override
    public String getFirstLoadUrl() {
        return loadedUrl;
    }

    @Override
    public String getCachePath() {
        return null;
    }

    @Override
    public List<Pair<String, String>> getRouterList() {
        return null;
    }

    @Override
    public String getZipPath() {
        return "";
    }

    @Override
    public String getTitlePbColor() {
        return null;
    }

    @Override
    public String getTitleBgColor() {
        return null;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getBaseServerPath() {
        return null;
    }

    @Override
    public Integer getChannel() {
        return 0;
    }

    @Override
    public boolean isUnZip() {
        return false;
    }

    @Override
    public String getMd5() {
        return "";
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public void setBaseServerPath(String url) {
        // do nothing
    }

    @Override
    public void setFirstLoadUrl(String url) {
        // Overrides the server URL; a successful request that completes later overwrites it again.
        loadedUrl = url;
    }

    @Override
    public void setRouters(String routersBuf) {
        //not support
    }
}
