/*
 * Wraps a CaptureActivityHandler built from the given CameraManager and callback, limited to QR or
 * barcode formats when a type is given, and pairs each handler start, quit and resume with a start
 * or stop of the callback's scan-line animation.
 */
package com.galvonex.qrcode.capture;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.CaptureActivityHandler;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.CaptureContract;
import com.google.zxing.DecodeFormatManager;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 扫码管理类
 *
 */
public class CaptureManager implements CaptureContract {

    private CaptureContract.Callback callback;
    private CaptureActivityHandler handler;

    public CaptureManager(CameraManager mCameraManager, CaptureContract.Callback callback) {
        this.callback = callback;
        handler = new CaptureActivityHandler(callback, null, null, "utf-8", mCameraManager);
    }

    public CaptureManager(CameraManager mCameraManager, String codeType, CaptureContract.Callback callback) {
        this.callback = callback;
        Collection<BarcodeFormat> decodeFormats = buildFormats(codeType);

        handler = new CaptureActivityHandler(callback, decodeFormats, null, "utf-8", mCameraManager);
    }

    /**
     * "qrCode" and "barCode" map to format sets taken from DecodeFormatManager. Any other type returns null,
     * matching the constructor without a type.
     */
    private Collection<BarcodeFormat> buildFormats(String codeType) {
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        // TextUtils.equals accepts null, so a null type falls through to the last branch.
        if (TextUtils.equals(codeType, "qrCode")) {
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        } else if (TextUtils.equals(codeType, "barCode")) {
            decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
        } else {
            return null;
        }
        return decodeFormats;
    }


    /**
     * The handler starts before the animation; unlike stop and resume, nothing here checks for
     * null, so both fields must be set.
     */
    public void start() {
        handler.start();
        callback.startScanAnimation();
    }


    /**
     * Stops the scan-line animation and then has the handler quit synchronously; each step is
     * skipped when its object is null.
     */
    public void stop() {
        if (callback != null) {
            callback.stopScanAnimation();
        }
        if (handler != null) {
            handler.quitSynchronously();
        }
    }

    /**
     * 重新开始解码
     */
    public void restartPreview() {
        // Only posts message code 9 to the handler with no delay; this class changes no state of
        // its own.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(9, 0);
        }
    }

    /**
     * CapturePresenter.getHandler returns this object.
     */
    public CaptureActivityHandler getCaptureHandler() {
        return handler;
    }

    /**
     * callback.startScanAnimation and handler.resume run on every resume. When start() runs here, callback.startScanAnimation is
     * called twice.
     */
    public void resume() {
        if (handler == null) {
            start();
        }
        if (callback != null) {
            callback.startScanAnimation();
        }
        if (handler != null) {
            handler.resume();
        }
    }
}
