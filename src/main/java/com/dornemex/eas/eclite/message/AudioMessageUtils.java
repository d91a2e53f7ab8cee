package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.commons.AppPaths;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Voice message files: where each is kept, fetching a missing one, and telling the server it was listened to.
 */
public class AudioMessageUtils {

    public static String getFilePath(String msgId) {
        return AppPaths.getVoiceDir() + File.separator + msgId + ".amr";
    }

    /**
     * Fetches the voice file of the message into its local path.
     */
    public static File downloadFile(String publicId, String msgId) throws IOException {
        String url = UrlUtils.buildUrl("xuntong/ecLite/convers/getFile.action") + "?msgId=" + msgId
                + (publicId == null ? "" : "&publicId=" + publicId);
        File file = new File(getFilePath(msgId));
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("voice download failed: " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    public static void markAsRead(final String msgId) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<Boolean>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/markVoiceRead.action"), new Response.Callback<Boolean>() {
            @Override
            protected void onSuccess(Boolean result) {
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("msgId", msgId).toString();
            }

            @Override
            protected Boolean parse(String response) {
                return Boolean.TRUE;
            }
        });
    }
}
