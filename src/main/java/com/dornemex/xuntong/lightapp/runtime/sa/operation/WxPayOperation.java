/*
 * Starts a WeChat payment with the fields the page sends and reports the outcome. The constructor
 * registers a broadcast receiver for the pay-result action on the Activity. execute copies the
 * parameters into fields, marks the call async and sends the pay request from the UI thread. The
 * receiver turns the result's extra_errCode into a reply and unregisters itself, while a request
 * that cannot be sent unregisters the receiver and replies at once.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.SharedToWx;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;

import org.json.JSONObject;

/**
 * 微信支付操作;
 */
public class WxPayOperation extends BaseJsOperation2 {

    /**
     * Pay parameters copied from the request so the posted runnable can read them; missing keys
     * become empty strings and a missing timestamp becomes 0.
     */
    private String paySign;
    private String nonceStr;
    private String partnerId;
    private String pkg;
    private String prepayId;
    private String signType;
    private long timestamp;

    public WxPayOperation(Activity mActivity, Object... extra) {
        super(mActivity, extra);

        IntentFilter bintentF = new IntentFilter();
        bintentF.addAction("com.galvonex.share.invitejoingroup");
        // Registered at construction, so the receiver is in place before execute sends the pay
        // request.
        mActivity.registerReceiver(payResultReceiver, bintentF);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {

        JSONObject jsonObject = request.getParams();
        // Without params the callback is not marked async, so BaseJsOperation2.handle sends the
        // failure after execute returns.
        if (jsonObject == null) {
            callback.setSuccess(false);
            callback.setError(CollectionUtils2.getString(R.string.js_bridge_2));
            callback.setErrorCode(-1);
            callback.onFail(CollectionUtils2.getString(R.string.js_bridge_2));
            return;
        }
        partnerId = jsonObject.optString("partnerId");
        prepayId = jsonObject.optString("prepayId");
        timestamp = jsonObject.optLong("timestamp");
        nonceStr = jsonObject.optString("nonceStr");
        pkg = jsonObject.optString("package");
        signType = jsonObject.optString("signType");
        paySign = jsonObject.optString("paySign");
        // From here the reply comes from the runnable when the request is refused, or from the
        // receiver when a pay result arrives.
        callback.setAsync(true);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Without WeChat (or when it refuses the request) no pay result will come: unpaid.
                if (!new SharedToWx(mActivity).sendPayRequest(partnerId, prepayId, timestamp, nonceStr, pkg, signType, paySign)) {
                    mActivity.unregisterReceiver(payResultReceiver);
                    callback.setSuccess(false);
                    callback.setErrorCode(40101);
                    callback.send();
                }
            }
        });
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null) {
                    return;
                }
                boolean isSucc = false;// 是否成功
                int mErrorCode = 40101;// 失败原因
                // A missing extra reads as -1 and falls to the default branch.
                int code = intent.getIntExtra("extra_errCode", -1);
                // 0 replies success with errorCode 0, -2 fails with 40102, and any other value,
                // e.g. 1 or -1, fails with 40101.
                switch (code) {
                    case 0:
                        isSucc = true;
                        break;
                    case -2:
                        isSucc = false;
                        mErrorCode = 40102;
                        break;
                    default:
                        isSucc = false;
                        mErrorCode = 40101;
                        break;
                }
                if (isSucc) { // 支付成功返回
                    callback.setSuccess(true);
                    // On success the error field carries the errcode_success_pay message text.
                    callback.setError(mActivity.getResources().getString(R.string.errcode_success_pay));
                    callback.setErrorCode(0);
                } else { // 支付失败返回
                    callback.setSuccess(false);
                    callback.setErrorCode(mErrorCode);
                }
                callback.send();
                // One pay result per call: a later one belongs to another call.
                mActivity.unregisterReceiver(this);
            }
        }
    };
}
