package com.galvonex.group.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.ResourceUtils;
import com.renhe.yzj.R;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Viewing a group's members: every member is listed, the title counts them, and a manager gets
 * the Add button, which adds the picked colleagues not in the group yet, each listed once.
 */
@RunWith(RobolectricTestRunner.class)
public class LookGroupMemberActivityTest {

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

    private static boolean listed(RecyclerView list, String name) {
        return listedTimes(list, name) > 0;
    }

    /**
     * Rows showing the name, the list laid out tall enough for all of them.
     */
    private static int listedTimes(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int times = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            times += hasText(list.getChildAt(i), name) ? 1 : 0;
        }
        return times;
    }

    @Test
    public void membersAreListedAndCounted() throws Exception {
        AppServer.start();
        String me = Me.get().id;
        PersonDao.getInstance().savePersons(Arrays.asList(person("u-ann", "Ann"), person("u-bob", "Bob")), true, true);
        Group group = new Group();
        group.groupId = "G-look";
        group.groupName = "Team";
        group.groupType = 2;
        group.managerIds = Arrays.asList(me);
        group.paticipantIds = Arrays.asList("u-ann", "u-bob");
        GroupCacheItem.save(group);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookGroupMemberActivity.class);
        intent.putExtra("groupId", "G-look");
        intent.putExtra("userId", me);
        final LookGroupMemberActivity activity = Robolectric.buildActivity(LookGroupMemberActivity.class, intent)
                .setup().get();
        final RecyclerView list = activity.findViewById(R.id.act_group_member_rv);
        waitFor(() -> listed(list, "Ann") && listed(list, "Bob"));

        final View root = activity.getWindow().getDecorView();
        final String title = ResourceUtils.formatString(R.string.group_member_format_count, 3);
        waitFor(() -> hasText(root, title));
        assertTrue("a manager may add members",
                hasText(root, activity.getString(R.string.add)));
    }

    /**
     * Taps Add, checks the colleagues of the names in the picker and confirms it.
     */
    private static void add(LookGroupMemberActivity activity, String... names) {
        ((com.melvenix.android.ui.view.TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1111, started.requestCode);
        com.galvonex.contact.personselected.PersonContactsSelectActivity picker = Robolectric.buildActivity(
                com.galvonex.contact.personselected.PersonContactsSelectActivity.class, started.intent).setup().get();
        android.widget.ListView persons = picker.findViewById(R.id.person_contacts_list);
        for (int i = 0; i < persons.getCount(); i++) {
            if (Arrays.asList(names).contains(persons.getItemAtPosition(i))) {
                persons.performItemClick(persons.getChildAt(i), i, i);
            }
        }
        ((com.melvenix.android.ui.view.TitleBar) picker.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        org.robolectric.shadows.ShadowActivity shadowPicker = org.robolectric.Shadows.shadowOf(picker);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(started.intent, shadowPicker.getResultCode(),
                shadowPicker.getResultIntent());
    }

    @Test
    public void addedColleaguesJoinTheGroupAndEachIsListedOnce() throws Exception {
        com.stub.server.StubServer server = AppServer.start();
        String me = Me.get().id;
        PersonDetail ann = person("u-ann", "Ann");
        PersonDetail cy = person("u-cy", "Cy");
        PersonDetail dan = person("u-dan", "Dan");
        ann.status = cy.status = dan.status = 5;
        PersonDao.getInstance().savePersons(Arrays.asList(ann, cy, dan), true, true);
        Group group = new Group();
        group.groupId = "G-add";
        group.groupName = "Team";
        group.groupType = 2;
        group.managerIds = Arrays.asList(me);
        group.paticipantIds = Arrays.asList("u-ann");
        GroupCacheItem.save(group);
        com.google.gson.JsonObject stored = new com.google.gson.JsonObject();
        stored.addProperty("groupId", "G-add");
        server.store().put("groups", "G-add", stored);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookGroupMemberActivity.class);
        intent.putExtra("groupId", "G-add");
        intent.putExtra("userId", me);
        final LookGroupMemberActivity activity = Robolectric.buildActivity(LookGroupMemberActivity.class, intent)
                .setup().get();
        final RecyclerView list = activity.findViewById(R.id.act_group_member_rv);
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listed(list, "Ann"));

        // Ann is in the group already: only Cy is added
        add(activity, "Ann", "Cy");
        waitFor(() -> listed(list, "Cy") && hasText(root, ResourceUtils.formatString(R.string.group_member_format_count, 3)));
        assertEquals(1, listedTimes(list, "Ann"));
        assertTrue(server.store().get("groups", "G-add").getAsJsonArray("participantIds")
                .contains(new com.google.gson.JsonPrimitive("u-cy")));

        // a second add in the same screen: Cy is a member now
        add(activity, "Cy", "Dan");
        waitFor(() -> listed(list, "Dan") && hasText(root, ResourceUtils.formatString(R.string.group_member_format_count, 4)));
        assertEquals(1, listedTimes(list, "Cy"));
        assertEquals(2, server.store().get("groups", "G-add").getAsJsonArray("participantIds").size());
    }
}
