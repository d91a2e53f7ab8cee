package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvonex.qrcode.capture.CapturePresenter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Scan shows the live camera preview; a QR code in a preview frame is handed on (clipboard) and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFetureBizActivityTest {

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void previewFrameWithQrCodeGivesItsText() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        CameraFetureBizActivity activity = Robolectric.buildActivity(CameraFetureBizActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface_scan);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // The device's preview: frames of the opened camera, the code drawn inside the framing rect.
        CapturePresenter presenter = (CapturePresenter) field(activity, "capturePresenter");
        Camera camera = (Camera) field(presenter.getCameraManager(), "camera");
        Point size = (Point) field(presenter.getCameraManager(), "previewSize");
        Rect rect = presenter.getCameraManager().getFramingRectInPreview();
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int side = Math.min(rect.width(), rect.height());
        BitMatrix code = new QRCodeWriter().encode("https://127.0.0.1/join/42", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(rect.top + y) * size.x + rect.left + x] = 0;
                }
            }
        }
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://127.0.0.1/join/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
