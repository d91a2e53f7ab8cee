package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.melvenix.android.domain.ImageUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A5: a taken photo is stamped with the watermark, written back over its file, and handed back with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DAttendPhotoWaterMarkActivityTest {

    @Test
    public void photoIsStampedAndReturned() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sign.jpg");
        Bitmap plain = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] before = Files.readAllBytes(photo.toPath());
        ImageUrl source = new ImageUrl(photo.getPath());
        source.setThumbUrl(photo.getPath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DAttendPhotoWaterMarkActivity.class);
        intent.putExtra("extra_sign_watermark_from", 200);
        intent.putExtra("extra_sign_watermark_photo_source", source);
        DAttendPhotoWaterMarkActivity activity = Robolectric.buildActivity(DAttendPhotoWaterMarkActivity.class, intent)
                .setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(200, result.getIntExtra("extra_sign_watermark_from", 0));
        ImageUrl stamped = (ImageUrl) result.getSerializableExtra("extra_sign_watermark_photo_source");
        assertEquals(photo.getPath(), stamped.getThumbUrl());
        assertFalse(Arrays.equals(before, Files.readAllBytes(photo.toPath())));
    }
}
