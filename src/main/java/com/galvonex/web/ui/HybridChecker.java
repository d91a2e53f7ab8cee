/*
 * Decides whether an app is hybrid, meaning its PortalModel has isEnableHybrid set and a non-null
 * hybridInfo. checkHybrid answers from the local PortalModelDao cache when it can. It still
 * requests fresh app info over the network and saves the result, so the callback is answered at
 * most once.
 */
package com.galvonex.web.ui;

import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

class HybridChecker {
    private void requestAppInfo(String appId, HybridCallback callback) {
        NetworkManager.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {
            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            protected void handleModel(PortalModel model) {
                new PortalModelDao().save(model);
                if (callback != null) {
                    callback.onResult(model.isEnableHybrid && model.hybridInfo != null);
                }
            }

            @Override
            protected void onSuccess(PortalModel result) {
                handleModel(result);
            }
        }));
    }

    void checkHybrid(String appId, HybridCallback callback) {
        if(TextUtils.equals(appId, "101091520")) {
            // This app id is reported as hybrid at once, with no cache lookup and no network
            // request.
            callback.onResult(true);
            return;
        }

        // 先用本地缓存回调，再请求网络刷新缓存
        PortalModel model = new PortalModelDao().queryByAppId(appId);
        if (model != null) {
            callback.onResult(model.isEnableHybrid && model.hybridInfo != null);
            // Clearing the callback makes the request below only refresh the cache, so the caller
            // is not answered a second time.
            callback = null;
        }
        requestAppInfo(appId, callback);
    }

    interface HybridCallback {
        void onResult(boolean isHybridEnabled);
    }
}
