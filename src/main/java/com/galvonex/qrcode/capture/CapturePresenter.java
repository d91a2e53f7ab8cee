/*
 * Runs a camera scan session for an activity: resume makes a CameraManager and opens the camera
 * either right away or once the surface exists. initCamera2 opens the driver, fits the scan-line
 * animation to the framing rect and starts a CaptureManager, and handleDecode passes each decode
 * to the CaptureCallback as a ScanResult. pause releases the camera, timer, beep and light sensor.
 */
package com.galvonex.qrcode.capture;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.zxing.AmbientLightManager;
import com.google.zxing.BeepManager;
import com.google.zxing.CaptureContract;
import com.google.zxing.InactivityTimer;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.ViewfinderView;
import com.galvonex.qrcode.ScanResult;

import java.io.IOException;

/**
 * 扫码管理类
 *
 */
public class CapturePresenter implements SurfaceHolder.Callback, CaptureContract.Callback {
    private static final String TAG = "c";
    /**
     * Replaced on each resume and handed to the viewfinder; it stays null until the first resume,
     * and setZoom, setTorch, pause and initCamera2 all dereference it.
     */
    private CameraManager cameraManager;
    /**
     * Rebuilt on every initCamera2 call; stopScanning, restartScanning and resumeCapture do
     * nothing while it is null.
     */
    private CaptureManager captureManager;
    /**
     * True between surfaceCreated and surfaceDestroyed; resume uses it to choose between opening
     * the camera now and waiting for the surface.
     */
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    private Activity activity;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ViewfinderView cameraHolder;
    private View scanLineView;
    private ObjectAnimator scanLineAnimator;
    private CaptureCallback callback;
    private String type;

    public CapturePresenter(Activity activity, SurfaceView surfaceView, ViewfinderView cameraHolder, View scanLineView, CaptureCallback callback,String type) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.cameraHolder = cameraHolder;
        this.scanLineView = scanLineView;
        this.callback = callback;
        this.type = type;
        initManagers();
    }

    private void initManagers() {
        inactivityTimer = new InactivityTimer(activity);
        beepManager = new BeepManager(activity);
        ambientLightManager = new AmbientLightManager(activity);
    }

    public float setZoom(float value) {
        return cameraManager.setZoom(value);
    }

    @Override
    public void handleDecode(Result result) {
        // Resets the inactivity timer, builds the ScanResult from the decoded text, format name
        // and timestamp, then beeps and vibrates before handing the result to the callback.
        inactivityTimer.onActivity();
        ScanResult scanResult = new ScanResult(result.getText(), result.getBarcodeFormat().name(), result.getTimestamp());
        beepManager.playBeepSoundAndVibrate();
        callback.onScanResult(scanResult);
    }

    /**
     * 停止扫码
     */
    public void stopScanning() {
        if (null != captureManager) {
            captureManager.stop();
        }
    }

    /**
     * 重新开启扫码
     */
    public void restartScanning() {
        if (null != captureManager) {
            captureManager.restartPreview();
        }
    }

    public void initCamera2() {
        // A non-empty type selects the typed CaptureManager; the old manager is replaced before
        // the checks below, so an early return or an error still leaves the new one in place.
        if (!TextUtils.isEmpty(type)) {
            captureManager = new CaptureManager(cameraManager, type, this);
        } else {
            captureManager = new CaptureManager(cameraManager, this);
        }
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // If the driver is already open, the method returns without calling start on the new
        // manager.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The framing rect is read after openDriver, and the animator is built before
            // captureManager.start, because start triggers startScanAnimation, which does nothing
            // while scanLineAnimator is null.
            updateFramingRect(); //更新扫码Rect
            captureManager.start();
            callback.onPreviewStarted();
            cameraManager.startPreview();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.w(TAG, "Unexpected error initializing camera", e);
            callback.onCameraError();
        }
    }

    /**
     * 继续扫码
     */
    public void resumeCapture() {
        if (captureManager != null) {
            captureManager.resume();
        }
    }

    protected void updateFramingRect() {
        // With frame top 100 and bottom 600, the line gets a top margin of 100 and its top slides
        // from 100 to 588, restarting every 3000 ms without end. A null frame hides the line and
        // keeps any animator built earlier.
        final Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            scanLineView.setVisibility(View.GONE);
            return;
        }
        ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) scanLineView.getLayoutParams();
        float translationY = frame.bottom - frame.top - 12;
        lineParams.setMargins(lineParams.leftMargin, frame.top, lineParams.rightMargin, lineParams.bottomMargin);
        scanLineView.setLayoutParams(lineParams);
        scanLineAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY", new float[]{0, translationY});
        scanLineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanLineAnimator.setDuration(3000L);
    }

    @Override
    public Handler getHandler() {
        return captureManager.getCaptureHandler();
    }


    public void setTorch(boolean open) {
        cameraManager.setTorch(open);
    }


    /**
     * Closes the camera driver after stopping the timer, light sensor and beep. The surface
     * callback is removed only when no surface exists, so a surface still showing keeps reporting
     * surfaceDestroyed.
     */
    public void pause() {
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        if (!hasSurface && surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
    }

    public void resume() {
        // Each resume makes a fresh CameraManager, and the viewfinder is pointed at it before the
        // camera opens.
        cameraManager = new CameraManager(activity);
        cameraHolder.setCameraManager(cameraManager);
        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();

        surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2();
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is not opened here; onCameraReady fires only when the state changes from no
        // surface to a surface.
        surfaceHolder = holder;
        if (!hasSurface) {
            hasSurface = true;
            callback.onCameraReady();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; pause is what closes the camera.
        hasSurface = false;
    }

    @Override
    public void drawViewfinder() {
        cameraHolder.drawViewfinder();
    }

    @Override
    public void startScanAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.start();
        }
    }

    @Override
    public void stopScanAnimation() {
        // Skipped once the activity is finishing; end jumps the line to its final position.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (scanLineAnimator != null) {
            scanLineAnimator.end();
        }
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }


    @Override
    public ViewfinderView getViewfinderView() {
        return cameraHolder;
    }


}
