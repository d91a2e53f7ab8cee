// Stands in for the ZXing Android capture library's CameraManager (com.google.zxing, capture side; not served, only core is): only the members the app calls.
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera (Camera1): opens it on a surface, runs the preview, hands single preview
 * frames to a decode handler, and knows the framing rectangle (a centred square, 5/8 of the
 * screen width) in screen and in preview coordinates. Also torch and zoom.
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Delivers the next preview frame to the handler as message `what` (arg1 width, arg2 height,
     * obj the YUV bytes).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (handler != null && previewSize != null) {
                    handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * The area of the screen where codes are looked for; null until the camera is open.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null && camera != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in preview-frame coordinates (the frame is landscape, the screen
     * portrait).
     */
    public synchronized Rect getFramingRectInPreview() {
        Rect frame = getFramingRect();
        if (frame == null || previewSize == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect rect = new Rect();
        rect.left = frame.top * previewSize.x / metrics.heightPixels;
        rect.right = frame.bottom * previewSize.x / metrics.heightPixels;
        rect.top = frame.left * previewSize.y / metrics.widthPixels;
        rect.bottom = frame.right * previewSize.y / metrics.widthPixels;
        return rect;
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getSupportedFlashModes() != null
                && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        }
    }

    /**
     * Sets the zoom to the given share (0-1) of the maximum and returns the share applied; 0 when
     * zoom is not supported.
     */
    public synchronized float setZoom(float value) {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return 0;
        }
        float share = Math.max(0, Math.min(1, value));
        params.setZoom(Math.round(share * params.getMaxZoom()));
        camera.setParameters(params);
        return share;
    }
}
