package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melvenix.android.domain.ImageUrl;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The photo editor before sending: a photo turned right once is saved as a rotated copy and
 * returned to the chat as changed; deleting the only photo returns an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFilterActivityTest {

    private static Intent editorFor(File photo) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageUrl> list = new ArrayList<>();
        list.add(new ImageUrl(photo.getAbsolutePath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFilterActivity.class);
        intent.putExtra("sl", list);
        return intent;
    }

    @Test
    public void turnedPhotoIsReturnedAsChanged() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        PhotoFilterActivity editor = Robolectric.buildActivity(PhotoFilterActivity.class, editorFor(photo)).setup().get();
        editor.findViewById(R.id.ib_turn_right).performClick();
        editor.findViewById(R.id.img_save).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        Intent result = Shadows.shadowOf(editor).getResultIntent();
        assertEquals(0, result.getIntExtra("mdp", -1));
        ImageUrl edited = ((ArrayList<ImageUrl>) result.getSerializableExtra("sl")).get(0);
        assertEquals(90, edited.getRotateDegree());
        assertTrue(new File(edited.getThumbUrl()).exists());
        assertTrue(!edited.getThumbUrl().equals(photo.getAbsolutePath()));
    }

    @Test
    public void deletingTheOnlyPhotoReturnsNone() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        PhotoFilterActivity editor = Robolectric.buildActivity(PhotoFilterActivity.class, editorFor(photo)).setup().get();
        editor.findViewById(R.id.img_delete).performClick();

        Intent result = Shadows.shadowOf(editor).getResultIntent();
        assertEquals(-1, result.getIntExtra("mdp", 0));
        assertTrue(((ArrayList<?>) result.getSerializableExtra("sl")).isEmpty());
        assertTrue(!photo.exists());
    }
}
