package com.galvonex.search.ingroup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.search.ingroup.chatrecord.SearchMessageAdapter;
import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.ChatRoutes;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Typing a word on the in-group search screen asks the server for that group's chat records and lists
 * only the matching message of that group.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchInGroupActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).add(new ChatRoutes()).add(new ImRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void message(String msgId, String groupId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("groupId", groupId);
        m.addProperty("fromUserId", "u2");
        m.addProperty("sendTime", "2026-12-01 10:00:00");
        m.addProperty("content", content);
        m.addProperty("msgType", "2");
        server.store().put("messages", msgId, m);
    }

    @Test
    public void typedWordListsTheGroupsMatchingMessage() throws Exception {
        message("m1", "G-search", "budget meeting at ten");
        message("m2", "G-search", "lunch plans");
        message("m3", "G-other", "budget elsewhere");
        Group group = new Group(); // the search is opened from the group's chat, so the group is stored here
        group.groupId = "G-search";
        group.groupName = "Budget club";
        GroupCacheItem.save(group);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInGroupActivity.class);
        intent.putExtra("groupId", "G-search");
        SearchInGroupActivity activity = Robolectric.buildActivity(SearchInGroupActivity.class, intent).setup().get();

        EditText input = activity.findViewById(R.id.search_in_group_et);
        input.setText("budget");

        ListView list = null;
        SearchMessageAdapter results = null;
        long end = System.currentTimeMillis() + 10000;
        while ((results == null || results.getCount() == 0) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = activity.findViewById(R.id.search_listview);
            if (list != null) {
                ListAdapter adapter = list.getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                results = (SearchMessageAdapter) adapter;
            }
            Thread.sleep(20);
        }
        assertEquals(1, results.getCount());
        assertEquals("m1", ((com.galvonex.search.entity.SearchInfo) results.getItem(0)).message.msgId);
    }
}
