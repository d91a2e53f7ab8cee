package com.galvonex.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's own camera screen: for a video (or photo) as the user chooses, or for a photo
 * saved at a path. The result comes back to the activity under the request code.
 */
public class CameraPicker {

    private static final String CAPTURE_ACTIVITY = "com.galvonex.camera.ui.activity.CameraCaptureActivity";

    public static void openCamera(Activity activity, int requestCode) {
        Intent intent = new Intent().setClassName(activity, CAPTURE_ACTIVITY);
        intent.putExtra("capture_mode", "video");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePicture(Activity activity, String outputPath, int requestCode) {
        Intent intent = new Intent().setClassName(activity, CAPTURE_ACTIVITY);
        intent.putExtra("capture_mode", "picture");
        intent.putExtra("output_path", outputPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
