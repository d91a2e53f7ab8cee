package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.os.Environment;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reviewing a fresh recording opened with startForResult: "retake" deletes the recording and
 * closes without a result.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteVideoActivityTest {

    private static File recording(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File video = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        return video;
    }

    private static CompleteVideoActivity open(File video, int requestCode) {
        MelveNixFragmentActivity caller = Robolectric.buildActivity(MelveNixFragmentActivity.class).create().get();
        CompleteVideoActivity.startForResult(caller, video.getPath(), "00:05", video.length(), requestCode);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(CompleteVideoActivity.class, started.intent).setup().get();
    }

    @Test
    public void retakeDeletesTheRecording() throws Exception {
        File video = recording("v2.mp4");
        CompleteVideoActivity review = open(video, 32);

        review.findViewById(R.id.tv_rephotograph).performClick();

        assertFalse(video.exists());
        assertTrue(review.isFinishing());
        assertFalse(shadowOf(review).getResultCode() == Activity.RESULT_OK);
    }
}
