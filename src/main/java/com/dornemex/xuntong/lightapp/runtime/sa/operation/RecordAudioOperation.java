/*
 * Records audio for a JS request. execute reads a duration in minutes and keeps the callback open.
 * On the UI thread it then checks the RECORD_AUDIO permission and opens RecordEditerDialog, which
 * saves into the app's directory. The dialog reports back through the RecordEditerListener methods
 * onRecordFinished and onRecordFailed, which close the kept callback. When the permission is
 * missing, the call fails at once with error code 100.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.recordediter.RecordEditerDialog;
import com.melvenix.android.recordediter.RecordEditerListener;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.PermissionChecker;
import com.galvonex.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAudioOperation extends BaseJsOperation implements RecordEditerListener {

    /**
     * Holds minutes. startRecording multiplies it by 60, so a "duration" of "3" gives the dialog
     * 180.
     */
    private int recordDurationMinutes;

    public RecordAudioOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    private void startRecording() {
        // Recordings go into the directory that PathUtils gives for this operation's app id.
        String recordPath = PathUtils.getAppPath(getAppId());
        RecordEditerDialog dialog = new RecordEditerDialog(mActivity);
        dialog.setPath(recordPath);
        // Registers this operation as the listener, so the dialog's finish and fail events reach
        // the kept callback.
        dialog.setListener(this);
        dialog.setDuration(recordDurationMinutes * 60);
        dialog.show();
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        super.execute(request, callback);

        JSONObject jsonObj = request.getJsonData();
        // Returns before setKeepCallback, with only the failure flag and the js_bridge_2 text set.
        if (jsonObj == null) {
            callback.setSuccess(false);
            callback.setError(CollectionUtils2.getString(R.string.js_bridge_2));
            return;
        }

        String timeRequired = jsonObj.optString("duration");
        if (!TextUtils.isEmpty(timeRequired)) {
            // Integer.parseInt throws NumberFormatException for text such as "1.5" or "abc", and
            // that exception leaves execute.
            recordDurationMinutes = Integer.parseInt(timeRequired);
        } else {
            // Default duration is 1 minutes.
            recordDurationMinutes = 1;
        }
        // Kept open because the result comes later, from the dialog's listener methods.
        callback.setKeepCallback(true);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 6.0 版本
                    if (PermissionUtils.hasPermission(mActivity, Manifest.permission.RECORD_AUDIO)) {
                        startRecording();
                    } else {
                        // Only asks for the permission. Granting it does not restart recording, so
                        // the call fails right away with code 100 and JS has to call again.
                        PermissionUtils.requestPermission(mActivity, 1, Manifest.permission.RECORD_AUDIO);
                        RecordAudioOperation.this.callback.setSuccess(false);
                        RecordAudioOperation.this.callback.setErrorCode(100);
                        RecordAudioOperation.this.callback.setError(CollectionUtils2.getString(R.string.no_permission));
                        RecordAudioOperation.this.callback.finish();
                    }
                } else {
                    // Below Android 6.0, PermissionChecker reports the outcome through onResult,
                    // and recording starts only when granted is true.
                    PermissionChecker.check(new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                startRecording();
                            } else {
                                RecordAudioOperation.this.callback.setSuccess(false);
                                RecordAudioOperation.this.callback.setErrorCode(100);
                                RecordAudioOperation.this.callback.setError(CollectionUtils2.getString(R.string.no_permission));
                                RecordAudioOperation.this.callback.finish();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRecordFinished(String localPath, long duration, String name, long lengthOfBytes) {
        JSONObject resultObj = new JSONObject();
        try {
            // Maps the dialog's values onto the keys JS receives: localId is the path, len the
            // duration, format the name and size the byte count.
            resultObj.put("localId", localPath);
            resultObj.put("len", duration);
            resultObj.put("format", name);
            resultObj.put("size", lengthOfBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.success(resultObj);
    }

    @Override
    public void onRecordFailed(String error) {
        // Passes the dialog's error text to JS unchanged.
        callback.onFail(error);
    }

}
