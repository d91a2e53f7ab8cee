/*
 * Runs a second-factor check before a light app receives a ticket. The request's type picks
 * fingerprint or password entry, and a passed check leads to requestTicket, which fetches a ticket
 * from the server and returns it as data.ticket. execute marks the call async and does all its
 * work in a runnable on the UI thread, so BaseJsOperation2.handle sends nothing itself and each
 * branch shown ends with its own callback.send. Fingerprint falls back to the password route when
 * it is not enabled, and gesture is handled as password entry. Codes 13400 to 13403 go with the
 * cancel, wrong-password, ticket-failure and not-supported messages.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.account.PasswordVerifier;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkClient;
import com.dornemex.eas.eclite.ui.callback.ResponseCallback;
import com.dornemex.emp.net.message.mcloud.TicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;
import com.galvonex.digitus.fingerprintidentify.FingerprintIdentify;
import com.galvonex.digitus.fingerprintidentify.base.BaseFingerprint;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二次验证操作.
 */
public class VerifyIdentityOperation extends BaseJsOperation2 {
    /**
     * Shown while the ticket request is in flight and dismissed when its response arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept in a field so the cancel button can stop the identification started in the same call.
     */
    private FingerprintIdentify fingerprintIdentify;

    public VerifyIdentityOperation(Activity mActivity) {
        super(mActivity);
    }

    private void requestTicket(final String appid, final JsCallback callback) {
        // Built on mActivity and shown immediately, so requestTicket must be called on a thread
        // that may touch the UI.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(CollectionUtils2.getString(R.string.checkding));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        TicketRequest ticketRequest = new TicketRequest();
        ticketRequest.setAppid(appid);
        NetworkClient.sendRequest(ticketRequest, new TicketResponse(), new ResponseCallback() {
            @Override
            public void onResult(Object object) {
                NetResponse response = (NetResponse) object;
                handleResponse(response);
            }

            public void handleResponse(final NetResponse response) {
                // The dialog is dismissed on each response before either branch replies.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.isOk()) {
                    try {
                        TicketResponse ticketResponse = (TicketResponse) response;
                        String ticket = ticketResponse.getTicket();

                        JSONObject data = new JSONObject();
                        // The reply data is {"ticket": value}.
                        data.put("ticket", ticket);
                        callback.setData(data);
                        callback.send();
                    } catch (JSONException e) {
                        callback.setSuccess(false);
                        callback.setError(CollectionUtils2.getString(R.string.ticket_error));
                        callback.send();
                    }
                } else {
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getString(R.string.get_ticket_fail));
                    // 13402 goes with the get_ticket_fail message and marks a failed response,
                    // unlike the JSON error above, which sets no code.
                    callback.setErrorCode(13402);
                    callback.send();
                }
            }
        });
    }

    @Override
    public void execute(final JsRequest request, final JsCallback callback) throws Exception {
        // Set before posting, so handle's finally sees an async call and leaves the reply to the
        // runnable.
        callback.setAsync(true);

        runOnUi(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonObject = request.getParams();
                if (jsonObject == null) {
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getString(R.string.js_bridge_2));
                    callback.send();
                    return;
                }
                // optString returns an empty string for missing keys, so an absent type reaches
                // the final else as an invalid parameter unless ignoreYzjPwd is set, and a missing
                // lightAppId becomes an empty appid.
                String type = jsonObject.optString("type");
                final String appid = jsonObject.optString("lightAppId");
                String prompt = jsonObject.optString("prompt");
                // ignoreYzjPwd is checked only after the fingerprint branch: with fingerprint
                // enabled it has no effect, and otherwise it fails the call with 13403 before any
                // password dialog.
                boolean ignoreYzjPwd = jsonObject.optBoolean("ignoreYzjPwd", false);
                if ("touchID".equals(type)) {
                    fingerprintIdentify = new FingerprintIdentify(mActivity.getApplicationContext(),
                            new BaseFingerprint.ExceptionListener() {
                        @Override
                        public void onCatchException(Throwable exception) {

                        }
                    });
                    if (fingerprintIdentify.isFingerprintEnable()) {
                        String def = CollectionUtils2.getString(R.string.fp_start);
                        // A caller prompt is prepended with a comma, e.g. prompt "Pay 10" gives
                        // "Pay 10," followed by the fp_start text.
                        def = !TextUtils.isEmpty(prompt) ? prompt + "," + def : def;
                        final MyDialogBtnNormal dialog = (MyDialogBtnNormal) DialogUtils.createSimpleTypedDialog(
                                mActivity, R.drawable.ic_fp_40px,
                                def, CollectionUtils2.getString(R.string.ext_580),
                                new MyDialogBase.DialogButtonListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // The sensor is stopped before the cancel reply is sent
                                        // with code 13400.
                                        fingerprintIdentify.cancelIdentify();
                                        ActionLogger.log(mActivity);
                                        callback.setSuccess(false);
                                        callback.setErrorCode(13400);
                                        callback.setError(CollectionUtils2.getString(R.string.user_cancel_check));
                                        callback.send();
                                    }
                                }, false, false);
                        dialog.show();
                        // Success closes the dialog and moves on to the ticket request; the other
                        // outcomes only change the dialog text and leave it open for the user to
                        // cancel.
                        fingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
                            @Override
                            public void onSucceed() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                requestTicket(appid, callback);
                            }

                            @Override
                            public void onStartFailed() {
                                dialog.updateMessage(CollectionUtils2.getString(R.string.fp_start_failed));
                            }

                            @Override
                            public void onFailed(boolean restartAvailable) {
                                dialog.updateMessage(CollectionUtils2.getString(R.string.fp_failed));
                            }

                            @Override
                            public void onNotMatch(int nextShowTime) {
                                // nextShowTime is passed into the fp_not_match format string
                                // unchanged.
                                dialog.updateMessage(CollectionUtils2.formatString(R.string.fp_not_match, nextShowTime));
                            }
                        });
                        return;
                    } else {
                        // Without enabled fingerprint the request continues below as a password
                        // check.
                        type = "password";
                    }
                }
                if (ignoreYzjPwd) {
                    callback.setSuccess(false);
                    callback.setErrorCode(13403);
                    callback.setError(CollectionUtils2.getString(R.string.fp_no_support));
                    callback.send();
                    return;
                }
                if (TextUtils.equals("password", type) || TextUtils.equals("gesture", type)) {
                    String message = CollectionUtils2.getString(R.string.input_yzj_pwd);
                    message = !TextUtils.isEmpty(prompt) ? prompt + "," + message : message;
                    Dialog dialog = DialogUtils.createEditDialog(mActivity, "", message,
                            CollectionUtils2.getString(R.string.ext_580), "",
                            new MyDialogBase.DialogButtonListener() {

                                @Override
                                public void onClick(View view) {
                                    ActionLogger.log(mActivity);
                                    callback.setSuccess(false);
                                    callback.setErrorCode(13400);
                                    callback.setError(CollectionUtils2.getString(R.string.user_cancel_check));
                                    callback.send();
                                }
                            },
                            CollectionUtils2.getString(R.string.btn_dialog_ok),
                            new MyDialogBase.DialogButtonListener() {
                                @Override
                                public void onClick(View view) {
                                    // The entered password is read from the clicked view's tag.
                                    String pwd = (String) view.getTag();
                                    ActionLogger.log(mActivity);
                                    // A match goes on to fetch the ticket; a mismatch replies with
                                    // 13401 and the pwd_check_error message.
                                    if (PasswordVerifier.verify(pwd)) {
                                        requestTicket(appid, callback);
                                    } else {
                                        callback.setSuccess(false);
                                        callback.setErrorCode(13401);
                                        callback.setError(CollectionUtils2.getString(R.string.pwd_check_error));
                                        callback.send();
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    // Any type other than touchID, password or gesture ends here with the
                    // invalid-parameter message.
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getString(R.string.js_bridge_2));
                    callback.send();
                }
            }
        });
    }

}
