package com.galvonex.qrcode.capture;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.galvonex.qrcode.ScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ViewfinderView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR code: the presenter opens the camera when the surface is ready, decodes the
 * preview frames inside the framing rect and hands the text to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CapturePresenterTest {

    @Test
    public void previewFrameWithQrCodeIsReported() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surface = new SurfaceView(activity);
        View scanLine = new View(activity);
        scanLine.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4));
        final ScanResult[] scanned = new ScanResult[1];
        final CapturePresenter[] presenter = new CapturePresenter[1];
        presenter[0] = new CapturePresenter(activity, surface, new ViewfinderView(activity, null), scanLine,
                new CaptureCallback() {
                    @Override
                    public void onPreviewStarted() {
                    }

                    @Override
                    public void onCameraReady() {
                        presenter[0].initCamera2();
                    }

                    @Override
                    public void onCameraError() {
                    }

                    @Override
                    public void onScanResult(ScanResult result) {
                        scanned[0] = result;
                    }
                }, "qrCode");

        presenter[0].resume();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        Field cameraField = presenter[0].getCameraManager().getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(presenter[0].getCameraManager());
        assertNotNull("camera not opened", camera);
        Field sizeField = presenter[0].getCameraManager().getClass().getDeclaredField("previewSize");
        sizeField.setAccessible(true);
        Point size = (Point) sizeField.get(presenter[0].getCameraManager());
        Rect rect = presenter[0].getCameraManager().getFramingRectInPreview();

        // A grey-scale (Y plane) frame, white, with the code drawn inside the framing rect.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int side = Math.min(rect.width(), rect.height());
        BitMatrix code = new QRCodeWriter().encode("https://127.0.0.1/join?g=42", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(rect.top + y) * size.x + rect.left + x] = 0;
                }
            }
        }
        for (int i = 0; i < 250 && scanned[0] == null; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("nothing scanned", scanned[0]);
        assertEquals("https://127.0.0.1/join?g=42", scanned[0].getText());
        assertEquals("QR_CODE", scanned[0].getFormat());
        presenter[0].pause();
    }
}
