package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;

/**
 * The listener of meeting requests answered with a string. A failure not handled by
 * {@link #isErrorHandled} goes to {@link #onError}, which shows the server's message; either way
 * {@link #onFinish} follows.
 */
public class MeetingStringCallback extends Response.Listener<String> {

    @Override
    protected void onSuccess(String data) {
        onSuccess(data, data);
        onFinish();
    }

    /**
     * The result with the text it was read from.
     */
    public void onSuccess(Object result, String parsedString) {
    }

    @Override
    protected void onFail(NetworkException exception) {
        if (!isErrorHandled(exception)) {
            onError(exception);
        }
        onFinish();
    }

    protected void onError(NetworkException e) {
        String message = e == null ? null : e.getErrorMessage();
        if (!TextUtils.isEmpty(message) && MelvenixApplication.getContext() != null) {
            ToastUtils.showToast(MelvenixApplication.getContext(), message);
        }
    }

    public boolean isErrorHandled(NetworkException e) {
        return false;
    }

    public void onFinish() {
    }
}
