package com.melvenix.android.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands requests to the WeChat app. The app's WeChat id comes from the manifest meta-data
 * "WX_APP_ID"; the payment result comes back to the app's WeChat entry activity.
 */
public class SharedToWx {

    private final Activity activity;

    public SharedToWx(Activity activity) {
        this.activity = activity;
    }

    private String getAppId() {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("WX_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns false when WeChat is missing or did not take the request.
     */
    public boolean sendPayRequest(String partnerId, String prepayId, long timestamp, String nonceStr,
                                  String pkg, String signType, String paySign) {
        String appId = getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.timeStamp = String.valueOf(timestamp);
        req.nonceStr = nonceStr;
        req.packageValue = pkg;
        req.signType = signType;
        req.sign = paySign;
        return api.sendReq(req);
    }
}
