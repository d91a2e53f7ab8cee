// Stands in for the ZXing Android capture library's CaptureContract (com.google.zxing, capture side; not served, only core is): only the members the app calls.
package com.google.zxing;

import android.os.Handler;

import com.google.zxing.camera.CameraManager;

/**
 * The parts of a scan: the screen side (Callback) that the decode handler reports to and draws
 * through.
 */
public interface CaptureContract {

    interface Callback {
        /** A code was decoded. */
        void handleDecode(Result result);

        Handler getHandler();

        void drawViewfinder();

        void startScanAnimation();

        void stopScanAnimation();

        CameraManager getCameraManager();

        ViewfinderView getViewfinderView();
    }
}
