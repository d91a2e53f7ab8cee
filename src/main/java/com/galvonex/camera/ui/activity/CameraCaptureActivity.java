package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;

import com.galvonex.camera.business.Camera1Controller;
import com.galvonex.camera.business.CameraCaptureView;
import com.galvonex.camera.business.CameraController;
import com.galvonex.camera.business.CaptureCallback;
import com.galvonex.camera.business.CaptureState;
import com.galvonex.res.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import me.kareluo.imaging.IMGEditActivity;

/**
 * The in-app camera. Extra "capture_mode" is "photo" (default) or "video"; extra "output_path"
 * names the photo file, otherwise files go to DCIM/Camera. A photo returns RESULT_OK with
 * "output_path" and the file uri as data; a video returns "intent_local_path_of_video",
 * "intent_the_size_of_video", "intent_the_time_of_video" (seconds) and a thumbnail next to it
 * (same name, .jpg).
 */
public class CameraCaptureActivity extends Activity implements CaptureCallback {

    public static final String EXTRA_CAPTURE_MODE = "capture_mode";
    public static final String EXTRA_OUTPUT_PATH = "output_path";
    private static final int REQUEST_EDIT = 1;

    private CameraCaptureView captureView;
    private CameraController controller;
    private CaptureState state;
    private String photoPath;
    private int bottomInset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera_capture);
        captureView = new CameraCaptureView(this);
        captureView.bindClickListeners();
        captureView.applyBottomBarStyle(true);
        String outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
        controller = new Camera1Controller(this, outputDir);
        state = captureView.setCaptureState("video".equals(getIntent().getStringExtra(EXTRA_CAPTURE_MODE))
                ? CaptureState.makeVideo : CaptureState.shoot, true);
        captureView.resetRecordUi(formatTime(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.destroy();
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
        captureView.adjustBottomBar(bottomInset, controller);
    }

    public void onClickRecordVideo(View v) {
        if (controller.isRecording()) {
            controller.stopRecord();
        } else {
            controller.startRecord();
        }
    }

    public void onChangeCamera(View v) {
        controller.switchCamera();
    }

    public void onLightForbidden(View v) {
        controller.cycleFlashMode(controller.getFlashState());
        captureView.updateFlashIcon(controller.isRecording(), controller);
    }

    /**
     * Cancel while capturing; "retake" while a photo is shown.
     */
    public void onBackHint(View v) {
        if (state == CaptureState.showPhoto) {
            new File(photoPath).delete();
            photoPath = null;
            state = captureView.setCaptureState(CaptureState.shoot, true);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void onClickPhotoEdit() {
        Intent intent = new Intent(this, IMGEditActivity.class);
        intent.putExtra(IMGEditActivity.EXTRA_IMAGE_URI, Uri.fromFile(new File(photoPath)));
        intent.putExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH, photoPath.replace(".jpg", "_edit.jpg"));
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * Takes a photo; once a photo is shown, confirms it.
     */
    public void onClickShoot() {
        if (state == CaptureState.showPhoto) {
            finishWithPhoto(photoPath);
        } else {
            controller.takePicture();
        }
    }

    public void onRecordFailed() {
        captureView.resetRecordUi(formatTime(0));
        captureView.showBackAndChange();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            finishWithPhoto(data.getStringExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH));
        }
    }

    private void finishWithPhoto(String path) {
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT_PATH, path);
        data.setData(Uri.fromFile(new File(path)));
        String requested = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        if (requested != null && !requested.equals(path)) {
            if (new File(path).renameTo(new File(requested))) {
                data.putExtra(EXTRA_OUTPUT_PATH, requested);
                data.setData(Uri.fromFile(new File(requested)));
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPreviewReady() {
        captureView.updateFlashIcon(false, controller);
        captureView.adjustBottomBar(bottomInset, controller);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return captureView.getSurfaceView();
    }

    @Override
    public void onProgressChanged(int progress) {
        captureView.setRecordProgress(progress);
    }

    @Override
    public void setRecordingState(boolean recording) {
        if (recording) {
            captureView.startRecordUi(controller);
            captureView.enableRecordButton();
        } else {
            captureView.stopRecordAnim();
        }
    }

    @Override
    public void onRecordTick(long elapsedTimeMs) {
        captureView.setRecordTime(formatTime(elapsedTimeMs));
    }

    @Override
    public void onVideoSaved(String path, long needEditTime) {
        File video = new File(path);
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumb != null) {
            try (FileOutputStream out = new FileOutputStream(path.replace(".mp4", ".jpg"))) {
                thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } catch (IOException ignored) {
            }
        }
        Intent data = new Intent();
        data.putExtra("intent_local_path_of_video", path);
        data.putExtra("intent_the_size_of_video", video.length());
        data.putExtra("intent_the_time_of_video", (int) (needEditTime / 1000));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        captureView.getLightForbiddenView().setEnabled(enabled);
    }

    @Override
    public void onFocusChanged(float touchX, float touchY) {
        captureView.showFocus(0, 0, touchX, touchY);
    }

    @Override
    public void onPhotoCaptured(boolean success, Bitmap bitmap, boolean sameOrientation, int colorMode, int requestedOrientation) {
        if (!success) {
            return;
        }
        photoPath = controller.getOutputPath();
        controller.setLastPicture(bitmap);
        state = captureView.setCaptureState(CaptureState.showPhoto, false);
        captureView.showLastFrame(photoPath, bitmap, controller);
    }

    @Override
    public void onCameraSwitched(boolean front, int requestedOrientation) {
        captureView.updateFlashIcon(controller.isRecording(), controller);
    }

    @Override
    public void onCaptureStarted() {
        captureView.hideChangeCamera();
    }

    @Override
    public void onCaptureStopped() {
        captureView.showBackAndChange();
    }

    @Override
    public void onError(int reason, String message) {
        captureView.onRecordError(reason, message);
    }

    @Override
    public void onWarning(int reason, String message) {
    }
}
