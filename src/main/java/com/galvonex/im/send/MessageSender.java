package com.galvonex.im.send;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends chat messages to the server, one after the other. A message with a local file (voice,
 * image, video or file) first uploads the file and carries its file_id. The answer is posted as a
 * SendMsgEvent.
 */
public class MessageSender {

    private static final MessageSender INSTANCE = new MessageSender();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void sendMessage(final SendMessageItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SendMessageResponse response = new SendMessageResponse(item);
                try {
                    uploadLocalFile(item);
                    Response<JSONObject> result = NetworkManager.getInstance().execute(new SendRequest(item));
                    if (result.isSuccess()) {
                        JSONObject data = result.getResult();
                        response.setSuccess(data.optString("groupId", item.groupId), data.optString("msgId"),
                                data.optString("sendTime"));
                    } else {
                        NetworkException error = result.getError();
                        response.setFailure(error.getErrorCode(), error.getMessage());
                    }
                } catch (IOException | JSONException e) {
                    response.setFailure(0, e.getMessage());
                }
                EventBus.post(new SendMsgEvent(response));
            }
        });
    }

    /**
     * Uploads the message's local file unless its param already names the uploaded file. A video
     * lists its preview picture first and the video second; the preview goes up as previewId.
     */
    private void uploadLocalFile(SendMessageItem item) throws IOException, JSONException {
        String path = item.localPath;
        String preview = null;
        if (item.isVideo && item.filePath != null && item.filePath.size() > 1) {
            preview = item.filePath.get(0);
            path = item.filePath.get(1);
        } else if (TextUtils.isEmpty(path) && item.filePath != null && !item.filePath.isEmpty()) {
            path = item.filePath.get(0);
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        JSONObject param = TextUtils.isEmpty(item.param) ? new JSONObject() : new JSONObject(item.param);
        if (param.has("file_id")) {
            return;
        }
        File file = new File(path);
        param.put("file_id", upload(file, item.msgId));
        if (preview != null && new File(preview).exists()) {
            param.put("previewId", upload(new File(preview), null));
        }
        if (!param.has("name")) {
            param.put("name", file.getName());
        }
        if (!param.has("size")) {
            param.put("size", String.valueOf(file.length()));
        }
        item.param = param.toString();
    }

    /**
     * Sends the file's bytes; returns the file id the server gave it. Progress is reported for
     * the message with msgId.
     */
    private String upload(File file, String msgId) throws IOException, JSONException {
        String url = UrlUtils.buildUrl("xuntong/ecLite/convers/uploadFile.action") + "?name="
                + URLEncoder.encode(file.getName(), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long written = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (msgId != null) {
                        reportProgress(msgId, (int) (written * 100 / Math.max(file.length(), 1)));
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            InputStream answer = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = answer.read(buffer)) > 0) {
                text.write(buffer, 0, n);
            }
            answer.close();
            return new JSONObject(text.toString("UTF-8")).getJSONObject("data").getString("fileId");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Upload progress goes to the open chat as a local broadcast (type 2, msg_id, progress).
     */
    private void reportProgress(String msgId, int progress) {
        Intent intent = new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION");
        intent.putExtra("type", 2);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * The send call; data of the answer is {groupId, msgId, sendTime}.
     */
    private static class SendRequest extends PureJSONRequest<JSONObject> {

        private final SendMessageItem item;

        SendRequest(SendMessageItem item) {
            super(UrlUtils.buildUrl("xuntong/ecLite/convers/send.action"), null);
            this.item = item;
        }

        @Override
        public String getPureJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("groupId", item.groupId);
            json.put("fromUserId", Me.get().id);
            json.put("nickname", Me.get().name);
            json.put("toUserId", item.toUserId);
            json.put("publicId", item.publicId);
            json.put("msgType", item.msgType);
            json.put("content", item.content);
            json.put("msgLen", item.msgLen);
            json.put("param", item.param);
            json.put("clientMsgId", item.msgId);
            json.put("important", item.important);
            json.put("traceless", item.traceless);
            return json.toString();
        }

        @Override
        protected JSONObject parse(String data) {
            try {
                return data == null ? new JSONObject() : new JSONObject(data);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }
}
