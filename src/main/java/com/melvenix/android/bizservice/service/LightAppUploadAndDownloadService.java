package com.melvenix.android.bizservice.service;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.util.PathConstants;
import com.melvenix.android.util.UrlUtils;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a light app's local files (by local id: its image folder, its own folder, then the
 * shared resource folder) to the file server; each outcome goes to every registered callback.
 * The server answers {fileId, url}; the file id is the page's server id.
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
     * isTemp marks files the server may drop later; type is the server folder ("temp").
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
            String url;
            try {
                url = UrlUtils.buildUrl("/docrest/file/uploadfile") + "?fileName=" + URLEncoder.encode(file.getName(), "UTF-8")
                        + "&appId=" + URLEncoder.encode(String.valueOf(appId), "UTF-8") + "&type=" + type + "&temp=" + isTemp;
            } catch (IOException e) {
                continue;
            }
            NetworkManager.getInstance().enqueue(new Request<JSONObject>(Request.POST, url, new Response.Listener<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject result) {
                    for (UploadCallback callback : callbacks()) {
                        callback.onUploadSuccess(localId, result.optString("fileId"), result.optString("url"));
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    for (UploadCallback callback : callbacks()) {
                        callback.onUploadFailed(exception.getMessage());
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/octet-stream";
                }

                @Override
                public byte[] getBody() throws NetworkException {
                    try {
                        return FileUtils.readFileToByteArray(file);
                    } catch (IOException e) {
                        throw new NetworkException(e);
                    }
                }

                @Override
                protected JSONObject parse(String data) throws ParseException {
                    try {
                        return new JSONObject(data);
                    } catch (JSONException | NullPointerException e) {
                        throw new ParseException(e);
                    }
                }
            });
        }
    }
}
