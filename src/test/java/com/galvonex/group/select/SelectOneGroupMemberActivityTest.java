package com.galvonex.group.select;

import static com.galvonex.group.select.DefaultSelectGroupMemberActivityTest.hasText;
import static com.galvonex.group.select.DefaultSelectGroupMemberActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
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

import org.junit.Before;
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
 * Picking members through the router: select-all in the picker returns every member; the
 * pick-one screen returns the tapped member with its group at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectOneGroupMemberActivityTest {

    private final List<Object> results = new ArrayList<>();

    private static PersonDetail person(String id, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        p.wbUserId = "w-" + id;
        p.hasOpened = 1;
        return p;
    }

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        PersonDao.getInstance().savePersons(Arrays.asList(person("u-ann", "Ann"), person("u-bob", "Bob")), true, true);
        Group group = new Group();
        group.groupId = "G-one";
        group.groupName = "Team";
        group.groupType = 2;
        group.managerIds = Arrays.asList(Me.get().id);
        group.paticipantIds = Arrays.asList("u-ann", "u-bob");
        GroupCacheItem.save(group);
    }

    private <T extends Activity> T open(String uri, Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("groupId", "G-one");
        Router.build(app, uri).withExtras(extras).setCallback(new RouterCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                results.add(success ? result : "cancel");
            }
        });
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        started.setClass(app, type);
        T activity = Robolectric.buildActivity(type, started).setup().get();
        final RecyclerView list = activity.findViewById(R.id.act_group_member_rv);
        waitFor(() -> row(list, "Ann") != null && row(list, "Bob") != null);
        return activity;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void selectAllReturnsEveryMember() throws Exception {
        DefaultSelectGroupMemberActivity activity = open("cloudhub://group_person/select/data/back",
                DefaultSelectGroupMemberActivity.class);
        activity.findViewById(R.id.ll_select_all).performClick();
        ((BottomSelectedLayout) activity.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();

        assertEquals(1, results.size());
        List<?> picked = (List<?>) results.get(0);
        assertEquals(2, picked.size());
    }

    @Test
    public void tappingOneMemberReturnsItWithTheGroup() throws Exception {
        SelectOneGroupMemberActivity activity = open("cloudhub://group/selectOneMember", SelectOneGroupMemberActivity.class);
        row((RecyclerView) activity.findViewById(R.id.act_group_member_rv), "Bob").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        Pair<?, ?> picked = (Pair<?, ?>) results.get(0);
        assertEquals("G-one", ((Group) picked.first).groupId);
        assertEquals("u-bob", ((PersonDetail) picked.second).id);
    }
}
