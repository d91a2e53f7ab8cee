package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnEdit;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialogs that also send what they collect.
 */
public class SupportDialogUtils {

    /**
     * Shows the friend application to an outside person (userId, phone): a message prefilled with
     * my name; sending posts the application, then sendListener is told.
     */
    public static Dialog createExtFriendApplyDialog(final Activity activity, final String userId, final String phone,
                                                    String cancelText, MyDialogBase.DialogButtonListener cancelListener,
                                                    String sendText, final MyDialogBase.DialogButtonListener sendListener,
                                                    boolean cancelable, boolean canceledOnTouchOutside) {
        if (DialogUtils.isActivityUnavailable(activity)) {
            return null;
        }
        final MyDialogBtnEdit dialog = new MyDialogBtnEdit(activity);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setEditContent(activity.getString(R.string.dialog_extfriend_apply_title), null, null,
                activity.getString(R.string.dialog_extfriend_apply_default_message, Me.get().name),
                cancelListener, sendText, new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        sendApply(activity, userId, phone, dialog.getInputText(), new Runnable() {
                            @Override
                            public void run() {
                                if (sendListener != null) {
                                    sendListener.onBtnClick(view);
                                }
                            }
                        });
                    }
                }, false);
        dialog.show();
        return dialog;
    }

    private static void sendApply(final Activity activity, String userId, String phone, String message,
                                  final Runnable onSent) {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", phone);
        params.put("message", message);
        NetworkManager.getInstance().enqueue(new Request<Void>(Request.POST, UrlUtils.buildUrl("openaccess/extcontact/apply"),
                new Response.Callback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        Toast.makeText(activity, R.string.dialog_extfriend_apply_sent, Toast.LENGTH_SHORT).show();
                        onSent.run();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Void parse(String data) {
                return null;
            }
        });
    }
}
