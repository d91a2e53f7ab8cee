package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.galvonex.web.hybrid.ShareHelper;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a web page out of the app (J37): the web share opens the target grid without SMS, and the
 * chosen target hands the text and link to the system share sheet (moments: the link only).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareOtherDialogTest {

    private static Intent shareTo(Activity activity, int targetTitle) {
        ShareHelper.showShareDialog(activity, null, 0, null, "https://pages.test/a", "Read this", "default");
        ShareOtherDialog dialog = (ShareOtherDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.share_other_grid);
        for (int i = 0; i < dialog.itemList.size(); i++) {
            assertTrue(dialog.itemList.get(i).titleRes != R.string.invite_link_share_msg);
            if (dialog.itemList.get(i).titleRes == targetTitle) {
                grid.performItemClick(null, i, i);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void chosenTargetGetsTheTextAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("Read this\nhttps://pages.test/a",
                shareTo(activity, R.string.invite_link_share_wx).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://pages.test/a",
                shareTo(activity, R.string.invite_link_share_wxcircle).getStringExtra(Intent.EXTRA_TEXT));
    }
}
