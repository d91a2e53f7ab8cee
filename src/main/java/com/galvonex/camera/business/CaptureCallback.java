/*
 * Declares what the camera side reports back to its host: preview readiness, recording progress,
 * ticks and saved video, flash availability, focus taps, captured photos, camera switches, capture
 * start and stop, and errors or warnings with a reason code. Only getSurfaceView returns a value;
 * every other method is a void notification.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * 描述: 相机操作回调，错误、视频事件、拍照事件
 */
public interface CaptureCallback {

    //surface
    void onPreviewReady();

    SurfaceView getSurfaceView();

    //video
    void onProgressChanged(int progress);

    void setRecordingState(boolean recording);

    void onRecordTick(long elapsedTimeMs);

    void onVideoSaved(String path, long needEditTime);

    //flash
    void setFlashEnabled(boolean enabled);

    //focus
    void onFocusChanged(float touchX, float touchY);

    void onPhotoCaptured(boolean success, Bitmap bitmap, boolean sameOrientation, int colorMode, int requestedOrientation);

    // camera-level callbacks
    void onCameraSwitched(boolean front, int requestedOrientation);

    void onCaptureStarted();

    void onCaptureStopped();

    void onError(int reason, String message);

    void onWarning(int reason, String message);
}
