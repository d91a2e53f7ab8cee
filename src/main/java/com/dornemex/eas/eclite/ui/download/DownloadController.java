package com.dornemex.eas.eclite.ui.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.filemanager.util.StorageDataManager;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a shared file (docrest/file/downloadfile/&lt;fileId&gt;) into its temp path of the file store,
 * loads the file's share details (xuntong/ecLite/convers/getFileDetail.action) and reports reads
 * (fileTransfer.action). Results go to the callback on the main thread.
 */
public class DownloadController {

    public interface DownloadCallback {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onDownloadFailed();

        void onFileDetailLoaded(FileDetail detail);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadCallback callback;
    private KdFileInfo downloading;
    private volatile boolean canceled;
    private volatile int generation;
    private final ThreadLocal<Integer> workerGeneration = new ThreadLocal<>();

    public DownloadController(DownloadCallback callback) {
        this.callback = callback;
    }

    public void download(final KdFileInfo fileInfo) {
        downloading = fileInfo;
        canceled = false;
        final int gen = ++generation;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadStart();
            }
        });
        IMSdkUtils.getGeneralThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                workerGeneration.set(gen);
                final boolean ok = fetch(fileInfo);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (ok) {
                            callback.onDownloadSuccess();
                        } else if (!canceled) {
                            callback.onDownloadFailed();
                        }
                    }
                });
            }
        });
    }

    private boolean fetch(KdFileInfo fileInfo) {
        String path = StorageDataManager.getTempFilePath(fileInfo);
        if (path == null) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    UrlUtils.buildUrl("docrest/file/downloadfile/" + fileInfo.getFileId())).openConnection();
            if (conn.getResponseCode() != 200) {
                return false;
            }
            long total = conn.getContentLength();
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (canceled || workerGeneration.get() != generation) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        final int progress = (int) (done * 100 / total);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloadProgress(progress);
                            }
                        });
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void cancelDownload() {
        canceled = true;
    }

    public void resumeDownload() {
        if (downloading != null) {
            download(downloading);
        }
    }

    /**
     * Stops the running download; its result is dropped.
     */
    public void clearDownloadTask() {
        canceled = true;
        downloading = null;
    }

    public void previewOnline(KdFileInfo fileInfo, Activity activity) {
        WebLauncher.startUrlWithTitle(activity, fileInfo.getPreviewUrl(), fileInfo.getFileName());
    }

    /**
     * Tells the server the file was opened (direction 0) or sent on (1).
     */
    public void notifyTransferState(final int direction, final KdFileInfo fileInfo) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<String>(UrlUtils.buildUrl("xuntong/ecLite/convers/fileTransfer.action"),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("fileId", fileInfo.getFileId()).put("direction", direction).toString();
            }

            @Override
            protected String parse(String data) {
                return data;
            }
        });
    }

    public void loadFileDetail(final PersonDetail fromPerson, final KdFileInfo fileInfo) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<FileDetail>(UrlUtils.buildUrl("xuntong/ecLite/convers/getFileDetail.action"),
                new Response.Listener<FileDetail>() {
                    @Override
                    protected void onSuccess(FileDetail detail) {
                        callback.onFileDetailLoaded(detail);
                    }

                    @Override
                    protected void onFail(com.galvonex.networksdk.exception.NetworkException exception) {
                        callback.onFileDetailLoaded(null);
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("fileId", fileInfo.getFileId())
                        .putOpt("groupId", fileInfo.getGroupId())
                        .putOpt("userId", fromPerson == null ? null : fromPerson.wbUserId).toString();
            }

            @Override
            protected FileDetail parse(String data) throws ParseException {
                try {
                    JSONObject json = new JSONObject(data);
                    FileDetail detail = new FileDetail();
                    detail.uploadCount = json.optInt("uploadCount");
                    detail.readCount = json.optInt("readCount");
                    detail.previewUrl = json.optString("previewUrl");
                    detail.users = new ArrayList<>();
                    JSONArray users = json.optJSONArray("users");
                    for (int i = 0; users != null && i < users.length(); i++) {
                        detail.users.add(users.getString(i));
                    }
                    List<PersonDetail> persons = PersonDao.getInstance().queryPersonsByIds(detail.users);
                    detail.personDetailList = persons == null ? new ArrayList<PersonDetail>() : persons;
                    return detail;
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }
}
