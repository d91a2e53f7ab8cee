package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * The list of messages that mention me: each row shows its sender and text, and a tap returns the
 * message's id.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionMsgActivityTest {

    @Test
    public void tappedMentionReturnsItsMessageId() {
        ArrayList<RecMessageItem> mentions = new ArrayList<>();
        for (String id : new String[]{"m1", "m2"}) {
            RecMessageItem item = new RecMessageItem();
            item.msgId = id;
            item.nickname = "Ann";
            item.content = "@me look at " + id;
            mentions.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentionMsgActivity.class);
        intent.putExtra("mentionMsgs", mentions);
        MentionMsgActivity activity = Robolectric.buildActivity(MentionMsgActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().contains("@me look at m2"));
        list.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("m2", Shadows.shadowOf(activity).getResultIntent().getStringExtra("msgId"));
    }
}
