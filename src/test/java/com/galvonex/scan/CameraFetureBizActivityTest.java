package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scan takes a photo with the in-app camera and hands the QR code found in it on (clipboard).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFetureBizActivityTest {

    @Test
    public void photoWithQrCodeGivesItsText() throws Exception {
        CameraFetureBizActivity activity = Robolectric.buildActivity(CameraFetureBizActivity.class).setup().get();
        Intent camera = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraCaptureActivity.class.getName(), camera.getComponent().getClassName());

        BitMatrix matrix = new QRCodeWriter().encode("https://127.0.0.1/join/42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra(CameraCaptureActivity.EXTRA_OUTPUT_PATH, photo.getPath()));

        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://127.0.0.1/join/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
