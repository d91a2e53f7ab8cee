package com.melvenix.android.bizservice.service;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.PathConstants;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads a light app's local files (by local id: its image folder, its own folder, then the
 * shared resource folder) to the file server; each outcome goes to every registered callback.
 * The stored file's id is the page's server id.
 */
public class LightAppUploadAndDownloadService {

    public interface UploadCallback {
        void onUploadFailed(String message);

        void onUploadSuccess(String localId, String serverId, String url);
    }

    private final List<UploadCallback> callbacks = new ArrayList<>();

    public synchronized void register(UploadCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void unregister(UploadCallback callback) {
        callbacks.remove(callback);
    }

    private synchronized List<UploadCallback> callbacks() {
        return new ArrayList<>(callbacks);
    }

    private static File findLocalFile(String localId, String appId) {
        String[] dirs = {PathUtils.getImageDir(appId), PathUtils.getLightAppDir(appId), PathConstants.RESOURCE_DIR};
        for (String dir : dirs) {
            File file = new File(dir, localId);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Each file is sent as a multipart upload to the file server; isTemp and type (the server
     * folder, e.g. "temp") go along as the upload's tag and biz type.
     */
    public void upload(List<String> localIds, final boolean isTemp, final String appId, final String type) {
        for (final String localId : localIds) {
            final File file = findLocalFile(localId, appId);
            if (file == null) {
                for (UploadCallback callback : callbacks()) {
                    callback.onUploadFailed("file not found: " + localId);
                }
                continue;
            }
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
                @Override
                protected void onSuccess(List<KdFileInfo> result) {
                    if (result == null || result.isEmpty()) {
                        onFail(new NetworkException("empty upload result"));
                        return;
                    }
                    String fileId = result.get(0).getFileId();
                    for (UploadCallback callback : callbacks()) {
                        callback.onUploadSuccess(localId, fileId, UrlUtils.buildUrl("docrest/file/downloadfile/" + fileId));
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    for (UploadCallback callback : callbacks()) {
                        callback.onUploadFailed(exception.getMessage());
                    }
                }
            });
            request.setFilePaths(Collections.singletonList(file.getPath()));
            request.setBizType(type);
            request.setTag(isTemp ? "temp" : appId);
            NetworkManager.getInstance().enqueue(request);
        }
    }
}
