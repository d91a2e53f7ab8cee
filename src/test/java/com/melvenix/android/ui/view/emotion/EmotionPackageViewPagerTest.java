package com.melvenix.android.ui.view.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.recentemoji.RecentEmojiManager;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.melvenix.android.data.emotion.EmotionPackageManager;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The sticker pages of the full-screen composer (J38): a tapped emoji goes into the text as its
 * "[name]", drawn as an image, and is kept as recent, which adds the "recent" page before the emoji
 * package.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionPackageViewPagerTest {

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void tappedEmojiIsDrawnAndBecomesRecent() throws Exception {
        FullScreenInputActivity activity = Robolectric.buildActivity(FullScreenInputActivity.class,
                FullScreenInputActivity.newIntent(RuntimeEnvironment.getApplication(), "G-emoji", 2, "")).setup().get();
        final ViewPager pages = (ViewPager) activity.findViewById(R.id.expr_pager).findViewById(R.id.vp_emotion_packet);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getAdapter().getCount());

        GridView grid = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof GridView) {
                grid = (GridView) pages.getChildAt(i);
            }
        }
        grid.performItemClick(null, 0, 0);
        String name = EmotionPackageManager.getInstance().getDefaultPackages().get(0).items.get(0).getInfo();
        EditText input = (EditText) activity.findViewById(R.id.et);
        assertEquals(name, input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, name.length(), ImageSpan.class).length);

        waitFor(() -> pages.getAdapter().getCount() == 2);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(name, RecentEmojiManager.getInstance().loadRecentEmojis(Me.get().userId).get(0).emojiId);
    }
}
