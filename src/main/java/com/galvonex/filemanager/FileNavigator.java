/*
 * Starts the file manager's activities and saves a server-side file to the user's cloud disk. The
 * navigation methods build explicit Intents for the storage-section and file-store pages and start
 * them from the given Activity. The transfer entry reuses the file-store page. saveToCloudDisk
 * enqueues an asynchronous POST on the shared NetworkManager and reports the result only as a
 * toast, with no return value or callback to the caller.
 */
package com.galvonex.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.ui.activity.FileStoreManageUI;
import com.galvonex.filemanager.ui.activity.StorageSectionUI;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件结构管理 activity 跳转工具类。
 */

public class FileNavigator {
    /**
     * 直接打开存储结构管理界面。
     * @param context 当前调用界面上下文
     */
    public static void openStorageSection(Activity context) {
        Intent intent = new Intent(context, StorageSectionUI.class);
        context.startActivity(intent);
    }

    /**
     * 打开文件缓存管理界面
     *
     * @param activity 当前调用界面
     */
    public static void openFileStoreManage(Activity activity) {
        Intent intent = new Intent(activity, FileStoreManageUI.class);
        activity.startActivity(intent);
    }

    /**
     * The transfer entry of "my files" opens the local storage page (downloaded files and caches).
     */
    public static void openTransferPage(Activity activity) {
        openFileStoreManage(activity);
    }

    /**
     * Saves a file of the file server into the user's cloud disk (POST fileId, fileName); the
     * outcome is shown as a toast.
     */
    public static void saveToCloudDisk(final KdFileInfo info) {
        // Toasts use the application context because no Activity is passed in. Both fileId and
        // fileName are read from the captured info, so info must not be null.
        NetworkManager.getInstance().enqueue(new Request<String>(Request.POST,
                UrlUtils.buildUrl("docrest/file/savetomydisk"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.show(MelvenixApplication.getContext(), R.string.fm_save_to_disk_success);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(MelvenixApplication.getContext(), R.string.fm_save_to_disk_failed);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fileId", info.getFileId());
                params.put("fileName", info.getFileName());
                return params;
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        });
    }
}
