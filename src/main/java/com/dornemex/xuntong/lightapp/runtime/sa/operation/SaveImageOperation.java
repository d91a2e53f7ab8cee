/*
 * Saves an image from a URL into the photo gallery. execute checks the "url" field and calls
 * downloadImage. downloadImage checks external storage, then uses an AsyncTask to fetch the image
 * with Glide unless a cached copy already exists. onPostExecute copies the file into DCIM/Camera
 * through saveToGallery and resolves the kept callback with success or js_save_failed.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class SaveImageOperation extends BaseJsOperation2 {
    /**
     * Turns the URL into the cache file name that is checked before downloading.
     */
    private FileNameGenerator imageChooser = new DefaultFileNameGenerator();

    public SaveImageOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    private void onSaveFailed() {
        callback.onFail(CollectionUtils2.getString(R.string.js_save_failed));
    }

    private void onSaveSucceeded() {
        callback.success(null);
    }

    /**
     * Copies the source file oldPath to the destination newPath. It returns false for a null
     * source or on any IOException. Both streams are closed in finally, and errors while closing
     * are ignored.
     */
    private boolean copyFile(String newPath, File oldPath) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteRead = 0;
            if (oldPath == null) {
                return false;
            }
            // Creates the destination's parent directories first, so opening the FileOutputStream
            // does not fail on a missing directory.
            ensureParentDirectory(newPath);

            fs = new FileOutputStream(newPath);
            inStream = new FileInputStream(oldPath);
            byte[] buffer = new byte[1024];

            // Copies 1 KB at a time until read returns -1 at the end of the file.
            while ((byteRead = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteRead);
            }
            fs.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {

            }
        }
    }

    private void ensureParentDirectory(String newPath) {
        File file = new File(newPath);
        // The only shown caller passes a path under DCIM/Camera, so getParentFile is not null
        // there.
        file.getParentFile().mkdirs();
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        // Kept open because the result is reported only after the asynchronous download.
        this.callback.setKeepCallback(true);
        JSONObject jsonObj = request.getJsonData();
        if (jsonObj != null) {
            String url = jsonObj.optString("url");
            if (!TextUtils.isEmpty(url)) {
                downloadImage(url);
                return;
            }
        }
        // Reached when the JSON is missing or "url" is empty.
        this.callback.onFail(CollectionUtils2.getString(R.string.js_bridge_2));
    }


    /**
     * 拷贝至相册
     *
     */
    String saveToGallery(Context context, File file) {
        File photoFileDir;
        // Always adds ".jpg" to the cache file name, so a cache file named "abc" becomes "abc.jpg"
        // whatever its real format.
        String fileName = file.getName() + ".jpg";
        photoFileDir = new File(
                Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera"
                        + File.separator);
        File targetFile = new File(photoFileDir, fileName);
        // An existing target counts as already saved: its path is returned without copying, so
        // saving the same image again still succeeds.
        if (targetFile.exists()) {
            return targetFile.getAbsolutePath();
        }
        boolean isSucess = copyFile(targetFile.getAbsolutePath(), file);
        if (isSucess) {
            // The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast is sent only up to Android P. The
            // scanFile call below runs on every version.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {// 低于 Android Q
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(UriUtils.fromFile(targetFile));
                context.sendBroadcast(intent);
            }
        } else {
            // An empty string tells onPostExecute that the save failed.
            return "";
        }

        // The completion listener is empty, so the save is reported without waiting for the scan
        // to finish.
        MediaScannerConnection.scanFile(MelvenixApplication.getContext().getApplicationContext(), new String[]{targetFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return targetFile.getAbsolutePath();
    }


    public void downloadImage(final String url) {
        final File imgFile = StorageUtils.getDir(mActivity);
        String savePath = null;
        if (imgFile != null) {
            savePath = imgFile.getAbsolutePath();
        }
        // External storage must be mounted, or the save fails before any download starts.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            onSaveFailed();
            return;
        }
        if (url != null) {
            // An empty generated name fails at once instead of starting the task.
            final String chc = imageChooser.generate(url);
            if (!TextUtils.isEmpty(chc)) {
                final String finalSavePath = savePath;
                new AsyncTask() {
                    // These field initializers run when the task is constructed, on the calling
                    // thread, before doInBackground.
                    String path = finalSavePath + File.separator + chc;
                    File cachedFile = new File(path);

                    @Override
                    protected Object doInBackground(Object[] params) {
                        try {
                            if (cachedFile == null || !cachedFile.exists()) {
                                // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is
                                // fetched at full size. get() blocks, which is allowed on the
                                // background thread. The returned file is Glide's own cache file,
                                // not the path built above.
                                cachedFile = com.bumptech.glide.Glide.with(mActivity)
                                        .load(url)
                                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                            }
                        } catch (OutOfMemoryError e) {
                        } catch (Exception e) {
                            // After an exception or an OutOfMemoryError, cachedFile keeps the
                            // missing path, so onPostExecute reports a failure.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // Runs on the UI thread after doInBackground and turns the outcome into
                        // exactly one success or failure call.
                        String photoPath = null;
                        if (cachedFile != null && cachedFile.exists()) {
                            photoPath = saveToGallery(mActivity, cachedFile);
                        }

                        if (TextUtils.isEmpty(photoPath)) {
                            onSaveFailed();
                        } else {
                            onSaveSucceeded();
                        }
                        super.onPostExecute(o);
                    }
                }.execute();
            } else {
                onSaveFailed();
            }
        } else {
            onSaveFailed();
        }
    }
}
