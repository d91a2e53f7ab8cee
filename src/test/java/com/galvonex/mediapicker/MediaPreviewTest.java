package com.galvonex.mediapicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.galvonex.mediapicker.PickerConstants.ViewIds;
import com.galvonex.mediapicker.ui.activity.MediaPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Previewing one picture: MediaPickerHelper opens the preview screen with the picture as its only
 * page; back closes it as cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    @Test
    public void previewOnePictureThenBack() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();

        MediaPickerHelper.previewPicture(caller, picture.getPath(), 41);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(41, started.requestCode);
        assertEquals(MediaPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager pager = preview.findViewById(ViewIds.gallery);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        preview.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
