package com.galvonex.todonoticenew;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The todo screen: the notifications tab lists the server's notifications, the approvals tab its
 * approvals.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeActivityTest {

    /** Whether the fragment's list holds a todo with this title. */
    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.ListView) {
            android.widget.ListAdapter list = ((android.widget.ListView) view).getAdapter();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (list.getItem(i) instanceof com.galvonex.todonoticenew.data.TodoItem
                        && text.equals(((com.galvonex.todonoticenew.data.TodoItem) list.getItem(i)).title)) {
                    return true;
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void addTodo(StubServer server, String id, int type, String title) {
        JsonObject todo = new JsonObject();
        todo.addProperty("todosourceid", id);
        todo.addProperty("todoType", String.valueOf(type));
        todo.addProperty("title", title);
        todo.addProperty("content", title + " now");
        todo.addProperty("createdate", "2026-12-13 09:00:00");
        server.store().put("todos", id, todo);
    }

    @Test
    public void eachTabListsTheTodosOfItsType() throws Exception {
        StubServer server = AppServer.start();
        addTodo(server, "t-n1", 0, "Sign the contract");
        addTodo(server, "t-a1", 1, "Approve leave");

        TodoNoticeActivity activity = Robolectric.buildActivity(TodoNoticeActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.todo_notice_pager);
        TodoNoticePagerAdapter adapter = (TodoNoticePagerAdapter) pager.getAdapter();
        long end = System.currentTimeMillis() + 10000;
        while (!(adapter.getItem(0).getView() != null && hasText(adapter.getItem(0).getView(), "Sign the contract")
                && adapter.getItem(1).getView() != null && hasText(adapter.getItem(1).getView(), "Approve leave"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View notifications = adapter.getItem(0).getView();
        View approvals = adapter.getItem(1).getView();
        assertTrue(hasText(notifications, "Sign the contract"));
        assertFalse(hasText(notifications, "Approve leave"));
        assertTrue(hasText(approvals, "Approve leave"));
        assertFalse(hasText(approvals, "Sign the contract"));
    }
}
