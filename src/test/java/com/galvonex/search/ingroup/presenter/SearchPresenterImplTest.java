package com.galvonex.search.ingroup.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.search.entity.SearchInfo;
import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching a group's chat records (job J27): the presenter asks the server through SearchInGroupModel and
 * shows the hits of the group (highlighted, newest first, paged), or nothing when no message matches.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterImplTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new ImRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
        message("m1", "G-1", "u1", "2026-01-01 10:00:00", "lunch at noon?");
        message("m2", "G-1", "u2", "2026-01-01 10:05:00", "noon lunch works");
        message("m3", "G-1", "u2", "2026-01-01 10:06:00", "see you");
        message("m4", "G-2", "u1", "2026-01-01 10:07:00", "lunch elsewhere");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void message(String msgId, String groupId, String from, String time, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("groupId", groupId);
        m.addProperty("fromUserId", from);
        m.addProperty("sendTime", time);
        m.addProperty("content", content);
        m.addProperty("msgType", 2);
        server.store().put("messages", msgId, m);
    }

    private static class RecordingView implements SearchView {
        final List<List<SearchInfo>> results = new ArrayList<>();
        boolean more;
        int empty;

        @Override
        public void showResult(List<SearchInfo> searchInfoList, boolean hasMore, int searchType) {
            results.add(searchInfoList);
            more = hasMore;
        }

        @Override
        public void showError(String error, int searchType) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showEmpty(int searchType) {
            empty++;
        }

        int answers() {
            return results.size() + empty;
        }
    }

    private static void await(RecordingView view, int answers) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (view.answers() < answers && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JSONObject param(String word, int page, int count) throws Exception {
        return new JSONObject().put("word", word).put("page", String.valueOf(page)).put("count", String.valueOf(count))
                .put("groupId", "G-1").put("senderId", "").put("startDate", "").put("endDate", "");
    }

    @Test
    public void hitsOfTheGroupArePagedAndHighlighted() throws Exception {
        SearchPresenterImpl presenter = new SearchPresenterImpl(1);
        RecordingView view = new RecordingView();
        presenter.setView(view);
        presenter.onStart();

        presenter.search(1, "lunch", param("lunch", 1, 1));
        await(view, 1);
        assertEquals(1, view.results.size());
        assertEquals("m2", view.results.get(0).get(0).message.msgId);
        assertEquals("noon <em>lunch</em> works", view.results.get(0).get(0).highlight);
        assertTrue(view.more);

        presenter.search(1, "lunch", param("lunch", 2, 1));
        await(view, 2);
        assertEquals("m1", view.results.get(1).get(0).message.msgId);
        assertFalse(view.more);

        presenter.search(1, "dinner", param("dinner", 1, 10));
        await(view, 3);
        assertEquals(1, view.empty);
    }
}
