package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * The chat's image viewer opened on the second of three pictures of a group: it shows that page
 * and "2/3", and its group-files button opens the group's files on the pictures tab. Backing out
 * of the forward picker in a restarted app leaves the viewer as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiImagesFrameActivityTest {

    @Test
    public void opensOnTheTappedPictureOfTheGroup() {
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageInfo info = new ImageInfo();
            info.idOnServer = "img-" + i;
            info.fromServer = 1;
            images.add(info);
        }
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MultiImagesFrameActivity.launchWithGroup(chat, "", images, 1, false, "G-pics");
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        KDGalleryView gallery = viewer.findViewById(R.id.gallery);
        assertEquals(1, gallery.getCurrentItem());
        assertEquals("2/3", gallery.indexText.getText().toString());
        assertEquals(View.VISIBLE, gallery.groupFilesButton.getVisibility());
        gallery.groupFilesButton.performClick();
        Intent files = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(ChatFilesActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("G-pics", files.getStringExtra("extra_groupid"));
        assertEquals(2, files.getIntExtra("tab_position", -1));
    }

    @Test
    public void backingOutOfTheForwardPickerAfterARestartKeepsTheViewer() {
        ArrayList<ImageInfo> images = new ArrayList<>();
        ImageInfo info = new ImageInfo();
        info.idOnServer = "img-0";
        info.fromServer = 1;
        images.add(info);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MultiImagesFrameActivity.launchWithGroup(chat, "", images, 0, false, "G-pics");
        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();

        // a new process: the edited file of the earlier one is gone when the picker's back press arrives
        Shadows.shadowOf(viewer).callOnActivityResult(107, Activity.RESULT_CANCELED, null);
        assertFalse(viewer.isFinishing());
        assertNull(Shadows.shadowOf(viewer).getNextStartedActivity());
    }
}
