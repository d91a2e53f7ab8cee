/*
 * Abstracts the camera engine behind the capture UI: picture and video capture, preview geometry,
 * camera switching and release, and flash state. CameraCaptureView reads the surface point,
 * rotation, busy flag and flash values from it.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;

public interface CameraController {

    void takePicture();

    //surface
    Camera.Size getPreviewSize();

    Point getSurfacePoint();

    //video
    boolean isRecording();

    void startRecord();

    void stopRecord();

    String getOutputPath();

    //camera
    void switchCamera();

    void destroy();

    void releaseCamera();

    FlashState cycleFlashMode(FlashState currentFlashState);

    boolean isBusy();

    int getRotation();

    FlashState getFlashState();

    boolean isFlashSupported();

    void setLastPicture(Bitmap bitmap);
}
