package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;

import java.util.HashMap;
import java.util.Map;

/**
 * File actions of the file screens: moving files to the user's computer (through the chat with the
 * user's own account, which the desktop client shows) and keeping a file in the cloud disk.
 */
public class FileNavigator {

    public static void openTransferPage(Activity activity) {
        MessageActions.startChat(activity, Me.get().id);
    }

    /**
     * Asks the server to keep the file in the user's cloud disk; the outcome is shown as a toast.
     */
    public static void saveToCloudDisk(final KdFileInfo file) {
        NetworkManager.getInstance().enqueue(new Request<Void>(Request.POST,
                UrlUtils.buildUrl("docrest/file/saveToCloudDisk"), new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                ToastUtils.showToast(MelvenixApplication.getContext(), R.string.file_save_cloud_success);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showToast(MelvenixApplication.getContext(), e.getErrorMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fileId", file.getFileId());
                params.put("fileName", file.getFileName());
                return params;
            }

            @Override
            protected Void parse(String data) throws ParseException {
                return null;
            }
        });
    }
}
