package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

/**
 * The chat's full-screen composer: leaving with back keeps the text as the group's draft; opening
 * it again brings the draft back, and send returns the text to the chat and clears the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenInputActivityTest {

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    @Test
    public void backKeepsTheDraftAndSendReturnsTheText() throws Exception {
        Intent intent = FullScreenInputActivity.newIntent(RuntimeEnvironment.getApplication(), "G-fs", 1, "");
        final FullScreenInputActivity first = Robolectric.buildActivity(FullScreenInputActivity.class, intent).setup().get();
        ((EditText) first.findViewById(R.id.et)).setText("a long reply");
        first.onBackPressed();
        waitFor(first::isFinishing);
        assertEquals("a long reply", XTMessageDataHelper.getDraft("G-fs")[0]);

        final FullScreenInputActivity second = Robolectric.buildActivity(FullScreenInputActivity.class, intent).setup().get();
        final EditText input = second.findViewById(R.id.et);
        waitFor(() -> "a long reply".equals(input.getText().toString()));
        second.findViewById(R.id.v_send).performClick();
        waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(second).getResultCode());
        assertEquals("a long reply", Shadows.shadowOf(second).getResultIntent().getStringExtra("text"));
        waitFor(() -> android.text.TextUtils.isEmpty(XTMessageDataHelper.getDraft("G-fs")[0]));
    }

    @Test
    public void mentionReplacesASelectionMadeRightToLeft() throws Exception {
        Intent intent = FullScreenInputActivity.newIntent(RuntimeEnvironment.getApplication(), "G-fs-at", 2, "");
        FullScreenInputActivity activity = Robolectric.buildActivity(FullScreenInputActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et);
        input.setText("hello world");
        input.setSelection(8, 2);
        activity.findViewById(R.id.fl_at).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        PersonDetail bob = new PersonDetail();
        bob.wbUserId = "u2003";
        bob.name = "Bob";
        Intent picked = new Intent();
        picked.putExtra("reply_contact_result", new ArrayList<>(Collections.singletonList(bob)));
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals("he@Bob rld", input.getText().toString());
    }
}
