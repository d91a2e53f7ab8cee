package com.galvonex.todonoticenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.todonoticenew.data.TodoItem;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Acting on todos: ignore and later from a row's buttons, opening a row, and approving checked
 * approvals in batch mode; each reaches the server and updates the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeActionsTest {

    private StubServer server;
    private TodoNoticeActivity activity;

    private void addTodo(String id, int type, String title, String url, String passUrl) {
        JsonObject todo = new JsonObject();
        todo.addProperty("todosourceid", id);
        todo.addProperty("todoType", String.valueOf(type));
        todo.addProperty("title", title);
        todo.addProperty("content", title);
        todo.addProperty("url", url);
        todo.addProperty("passUrl", passUrl);
        todo.addProperty("isApproval", passUrl != null);
        server.store().put("todos", id, todo);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private ListView list(int tab) {
        ViewPager pager = activity.findViewById(R.id.todo_notice_pager);
        return ((TodoNoticePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listView);
    }

    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TodoItem && id.equals(((TodoItem) item).todosourceid)) {
                return i;
            }
        }
        return -1;
    }

    private static void clickButton(ListView list, String id, String text) {
        View row = list.getAdapter().getView(position(list, id), null, list);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        addTodo("t-ign", 0, "Old memo", "", null);
        addTodo("t-later", 0, "Read report", "", null);
        addTodo("t-open", 0, "Open me", "https://todo.example/item/1", null);
        addTodo("t-b1", 1, "Leave", "", "https://todo.example/pass/1");
        addTodo("t-b2", 1, "Trip", "", "https://todo.example/pass/2");
        activity = Robolectric.buildActivity(TodoNoticeActivity.class).setup().visible().get();
        waitFor(() -> list(0).getAdapter() != null && position(list(0), "t-open") >= 0
                && position(list(1), "t-b2") >= 0);
    }

    @Test
    public void ignoreAndLaterLeaveTheListAndReachTheServer() throws Exception {
        ListView list = list(0);
        clickButton(list, "t-ign", activity.getString(R.string.todo_notice_ignore));
        clickButton(list, "t-later", activity.getString(R.string.todo_notice_item_later));
        waitFor(() -> position(list, "t-ign") < 0 && position(list, "t-later") < 0);
        assertNull(server.store().get("todos", "t-ign"));
        assertEquals("3", server.store().get("todos", "t-later").get("todoType").getAsString());
    }

    @Test
    public void openingARowMarksItReadAndOpensItsPage() throws Exception {
        ListView list = list(0);
        int index = position(list, "t-open");
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        waitFor(() -> server.store().get("todos", "t-open").has("opened") && server.store().get("todos", "t-open").has("read"));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("the todo's page opens", opened);
        assertEquals("https://todo.example/item/1",
                ((com.galvonex.web.ui.WebParams) opened.getSerializableExtra("WebParams")).getUrl());
    }

    @Test
    public void oneKeyIgnoresAllNotifications() throws Exception {
        ViewPager pager = activity.findViewById(R.id.todo_notice_pager);
        View notifications = ((TodoNoticePagerAdapter) pager.getAdapter()).getItem(0).getView();
        View oneKey = notifications.findViewById(R.id.todonotice_onekey);
        assertEquals(View.VISIBLE, oneKey.getVisibility());
        oneKey.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> server.store().get("todos", "t-open") == null && oneKey.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.common_nodata_view).getVisibility());
        assertNotNull(server.store().get("todos", "t-b1"));
    }

    @Test
    public void batchApproveRemovesTheApprovedRows() throws Exception {
        ViewPager pager = activity.findViewById(R.id.todo_notice_pager);
        View approvals = ((TodoNoticePagerAdapter) pager.getAdapter()).getItem(1).getView();
        ListView list = list(1);
        approvals.findViewById(R.id.todonotice_batch).performClick();
        for (String id : new String[]{"t-b1", "t-b2"}) {
            int index = position(list, id);
            list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        }
        approvals.findViewById(R.id.bottom_tv_bath_agree).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> position(list, "t-b1") < 0 && position(list, "t-b2") < 0);
        assertEquals("2", server.store().get("todos", "t-b1").get("todoType").getAsString());
        assertFalse(server.store().get("todos", "t-open").has("deal"));
    }
}
