/*
 * Takes a photo with the system camera and turns it into text from the server. execute keeps the
 * JS callback open, creates a timestamped target file under DCIM/Camera and starts the camera with
 * requestCodeCameraCapture. onActivityResult then compresses that file on a new thread and uploads
 * it as a QRAPIRequest. The server text comes back to JS as {"text": ...}. execute must run before
 * onActivityResult, because execute sets photoFile and the kept callback that the upload uses.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QRAPIRequest;
import com.galvonex.utils.UriUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCaptureOperation extends BaseJsOperation implements ActivityResultHandler {

    /**
     * Written by execute and read by the worker thread that onActivityResult starts. A second
     * execute replaces it, so only the latest capture is uploaded.
     */
    private File photoFile;


    public CameraCaptureOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }


    private String createImageFileName() {
        // 用当前时间给取得的图片命名
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names are "IMG_" plus the date and the time to the
        // second. Two captures in the same second get the same file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private File createPhotoFile() {

        File photoFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator);
        // Creates any missing directories; its boolean result is not used.
        photoFileDir.mkdirs();
        String fileName = createImageFileName();
        return new File(photoFileDir, fileName);
    }

    private Intent createCaptureIntent(Context context, File photoFile) {
        if (CameraUtil.isSdCardAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to this file. "return-data" false
            // asks it not to put a bitmap into the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(context, photoFile));
            intent.putExtra("return-data", false);
            return intent;
        } else {
            Toast.makeText(context, "没有sd卡", Toast.LENGTH_LONG).show();
            return null;
        }

    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        super.execute(request, callback);
        // Kept open because the real answer only arrives later, through onActivityResult.
        this.callback.setKeepCallback(true);

        photoFile = createPhotoFile();
        // Is null when no SD card is available, after a toast has been shown. Launch failures are
        // left to the catch below.
        Intent intent = createCaptureIntent(mActivity, photoFile);
        try {
            mActivity.startActivityForResult(intent, ActivityRequestCodes.requestCodeCameraCapture);
        } catch (Exception e) {
            // No camera could be started (no sd card, no camera app): no result will come.
            this.callback.onFail(e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves results for other request codes to other handlers.
        if (requestCode != ActivityRequestCodes.requestCodeCameraCapture) {
            return false;
        }
        // A cancelled or failed capture ends the JS call with onFail(null) and still counts as
        // handled.
        if (resultCode != Activity.RESULT_OK) {
            callback.onFail(null);
            return true;
        }
        // Shown on the calling thread; both network callbacks below dismiss it.
        LoadingHelper.getInstance().show(mActivity, "");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoFile == null) {
                    return;
                }
                // The compressed copy's path, not the original photo, is what gets uploaded.
                String path = ImageUtils.compressImage(photoFile.getAbsolutePath(), getAppId());
                QRAPIRequest qrapiRequest = new QRAPIRequest(new Response.ResponseCallback<String>() {
                    @Override
                    protected void onError(NetworkException error) {
                        LoadingHelper.getInstance().dismiss();
                        callback.onFail(error.getMessage());
                    }

                    @Override
                    protected void onSuccess(String data) {
                        // The recognised text is shown as a toast and is also sent to JS.
                        ToastUtils.show(mActivity, data);
                        LoadingHelper.getInstance().dismiss();
                        try {
                            callback.success(new JSONObject().put("text", data));
                        } catch (JSONException e) {
                            callback.onFail(e.getMessage());
                        }
                    }
                });
                qrapiRequest.setPhotoPath(path);
                NetworkManager.getInstance().send(qrapiRequest);
            }
        }).start();

        return true;
    }
}
