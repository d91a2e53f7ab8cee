package com.galvonex.search.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The search home finds a chat by part of its name and opens it on tap.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @Test
    public void findsChatByNameAndOpensIt() {
        Group group = new Group();
        group.groupId = "G-search";
        group.groupName = "Quarterly planning";
        group.groupType = 2;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        GroupCacheItem.save(group);

        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("planning");
        ListView list = (ListView) root.getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Quarterly planning", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("G-search", started.getStringExtra("groupId"));
    }
}
