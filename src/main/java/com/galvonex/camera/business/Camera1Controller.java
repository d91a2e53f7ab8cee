package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.galvonex.logsdk.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * CameraController on the Camera1 API: preview on the callback's SurfaceView, photos as JPEG and
 * videos as MP4 (at most 30 s) into the output directory, flash cycling and front/back switch.
 * Results and errors go to the CaptureCallback on the main thread.
 */
public class Camera1Controller implements CameraController, SurfaceHolder.Callback {

    private static final String TAG = "Camera1Controller";
    private static final long MAX_RECORD_MS = 30000;

    private final CaptureCallback callback;
    private final String outputDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder recorder;
    private boolean recording;
    private boolean busy;
    private long recordStart;
    private String outputPath;
    private FlashState flashState = FlashState.off;
    private Bitmap lastPicture;

    public Camera1Controller(CaptureCallback callback, String outputDir) {
        this.callback = callback;
        this.outputDir = outputDir;
        callback.getSurfaceView().getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            callback.setFlashEnabled(isFlashSupported());
            callback.onPreviewReady();
        } catch (Exception e) {
            AppLog.logError(TAG + " open: " + e.getMessage());
            if (camera != null) {
                camera.release();
            }
            camera = null;
            callback.onError(1, e.getMessage());
        }
    }

    private String newOutputPath(String extension) {
        File dir = new File(outputDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, (extension.equals(".mp4") ? "VID_" : "IMG_") + System.currentTimeMillis() + extension).getPath();
    }

    @Override
    public void takePicture() {
        if (camera == null || busy) {
            return;
        }
        busy = true;
        callback.onCaptureStarted();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                busy = false;
                outputPath = newOutputPath(".jpg");
                try (FileOutputStream out = new FileOutputStream(outputPath)) {
                    out.write(data);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    callback.onPhotoCaptured(true, bitmap, true, 0, 0);
                } catch (IOException e) {
                    outputPath = null;
                    callback.onPhotoCaptured(false, null, true, 0, 0);
                }
                callback.onCaptureStopped();
            }
        });
    }

    @Override
    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    @Override
    public Point getSurfacePoint() {
        int[] location = new int[2];
        callback.getSurfaceView().getLocationOnScreen(location);
        return new Point(location[0], location[1] + callback.getSurfaceView().getHeight());
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void startRecord() {
        if (camera == null || recording) {
            return;
        }
        outputPath = newOutputPath(".mp4");
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(outputPath);
            recorder.setPreviewDisplay(callback.getSurfaceView().getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            callback.onError(2, e.getMessage());
            return;
        }
        recording = true;
        recordStart = SystemClock.elapsedRealtime();
        callback.setRecordingState(true);
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - recordStart;
            callback.onRecordTick(elapsed);
            callback.onProgressChanged((int) Math.min(elapsed, MAX_RECORD_MS));
            if (elapsed >= MAX_RECORD_MS) {
                stopRecord();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        long elapsed = SystemClock.elapsedRealtime() - recordStart;
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        releaseRecorder();
        callback.setRecordingState(false);
        if (saved) {
            callback.onVideoSaved(outputPath, elapsed);
        } else {
            new File(outputPath).delete();
            callback.onError(3, "record too short");
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public void switchCamera() {
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera(callback.getSurfaceView().getHolder());
        callback.onCameraSwitched(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (recording) {
            stopRecord();
        }
        releaseCamera();
        callback.getSurfaceView().getHolder().removeCallback(this);
    }

    @Override
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public FlashState cycleFlashMode(FlashState currentFlashState) {
        FlashState next = currentFlashState == FlashState.off ? FlashState.auto
                : currentFlashState == FlashState.auto ? FlashState.torch : FlashState.off;
        if (camera != null && isFlashSupported()) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(next.mode);
            camera.setParameters(params);
        }
        flashState = next;
        return next;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    /**
     * The preview height in screen pixels (the preview size is landscape, so its width).
     */
    @Override
    public int getRotation() {
        Camera.Size size = getPreviewSize();
        return size == null ? 0 : size.width;
    }

    @Override
    public FlashState getFlashState() {
        return flashState;
    }

    @Override
    public boolean isFlashSupported() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_AUTO);
    }

    @Override
    public void setLastPicture(Bitmap bitmap) {
        this.lastPicture = bitmap;
    }
}
