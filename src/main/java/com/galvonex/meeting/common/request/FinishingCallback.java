/*
 * Response callback that funnels both success and failure into one onFinish hook. On failure it
 * shows the server's error message as a toast, unless a subclass claims the error in
 * isErrorHandled or the message is empty. onFinish runs after the toast.
 */
package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.config.AppConfig;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

public class FinishingCallback<T> extends Response.Callback<T> {

    @Override
    protected void onSuccess(T response) {
        onFinish();
    }

    @Override
    protected void onFail(NetworkException networkError) {
        if (!isErrorHandled(networkError) && !TextUtils.isEmpty(networkError.getErrorMessage())) {
            ToastUtils.showToast(AppConfig.getApplication(), networkError.getErrorMessage());
        }
        onFinish();
    }

    public void onFinish() {
    }

    public boolean isErrorHandled(NetworkException networkError) {
        return false;
    }
}
