package com.galvonex.group.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.melvenix.android.dao.PersonDao;
import com.renhe.yzj.R;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking group members through the router: the route opens the picker, a tapped member is
 * confirmed, and the caller's callback gets exactly that member.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultSelectGroupMemberActivityTest {

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        p.wbUserId = "w-" + id;
        p.hasOpened = 1;
        return p;
    }

    @Test
    public void pickedMemberComesBackThroughTheRouter() throws Exception {
        AppServer.start();
        String me = Me.get().id;
        PersonDao.getInstance().savePersons(Arrays.asList(person("u-ann", "Ann"), person("u-bob", "Bob")), true, true);
        Group group = new Group();
        group.groupId = "G-sel";
        group.groupName = "Team";
        group.groupType = 2;
        group.managerIds = Arrays.asList(me);
        group.paticipantIds = Arrays.asList("u-ann", "u-bob");
        GroupCacheItem.save(group);

        final List<Object> results = new ArrayList<>();
        final boolean[] ok = new boolean[1];
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("groupId", "G-sel");
        Router.build(app, "cloudhub://group_person/select/data/back").withExtras(extras).setCallback(new RouterCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                ok[0] = success;
                results.add(result);
            }
        });
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opens the picker", started);
        started.setClass(app, DefaultSelectGroupMemberActivity.class);
        DefaultSelectGroupMemberActivity activity = Robolectric.buildActivity(DefaultSelectGroupMemberActivity.class, started)
                .setup().get();

        final RecyclerView list = activity.findViewById(R.id.act_group_member_rv);
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), "Bob")) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, "Bob")) {
                row.performClick();
                break;
            }
        }
        ((BottomSelectedLayout) activity.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertTrue(ok[0]);
        List<?> picked = (List<?>) results.get(0);
        assertEquals(1, picked.size());
        assertEquals("u-bob", ((PersonDetail) picked.get(0)).id);
    }
}
