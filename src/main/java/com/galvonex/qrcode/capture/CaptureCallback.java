/*
 * Tells the scanning screen about the camera and decode events that CapturePresenter raises.
 */
package com.galvonex.qrcode.capture;

import com.galvonex.qrcode.ScanResult;

/**
 * 扫码回调
 *
 */
public interface CaptureCallback {
    void onPreviewStarted();

    void onCameraReady();

    void onCameraError();

    void onScanResult(ScanResult result);
}
