package com.galvonex.group.remove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PersonDao;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * A manager removes a member: tap the member, confirm in the bar, confirm the dialog; the server
 * drops the member and the screen returns the changed group.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveGroupMemberActivityTest {

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        p.wbUserId = "w-" + id;
        p.hasOpened = 1;
        return p;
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

    @Test
    public void confirmedRemovalReachesTheServerAndReturnsTheGroup() throws Exception {
        StubServer server = AppServer.start();
        String me = Me.get().id;
        PersonDao.getInstance().savePersons(Arrays.asList(person("u-ann", "Ann"), person("u-bob", "Bob")), true, true);
        Group group = new Group();
        group.groupId = "G-rm";
        group.groupName = "Team";
        group.groupType = 2;
        group.managerIds = Arrays.asList(me);
        group.paticipantIds = Arrays.asList("u-ann", "u-bob");
        GroupCacheItem.save(group);
        JsonObject remote = new JsonObject();
        remote.addProperty("groupId", "G-rm");
        JsonArray ids = new JsonArray();
        ids.add(me);
        ids.add("u-ann");
        ids.add("u-bob");
        remote.add("participantIds", ids);
        server.store().put("groups", "G-rm", remote);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RemoveGroupMemberActivity.class);
        intent.putExtra("groupId", "G-rm");
        final RemoveGroupMemberActivity activity = Robolectric.buildActivity(RemoveGroupMemberActivity.class, intent)
                .setup().get();
        final RecyclerView list = activity.findViewById(R.id.act_group_member_rv);
        waitFor(() -> { return list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2; });

        int bob = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, "Bob")) {
                bob = i;
            }
        }
        assertTrue("Bob's row is listed", bob >= 0);
        list.getChildAt(bob).performClick();
        ((com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout) activity.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the confirm dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.mydialog_btn_right).performClick();

        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isDeleteMember", false));
        assertEquals("G-rm", result.getStringExtra("groupChangeId"));
        JsonArray left = server.store().get("groups", "G-rm").getAsJsonArray("participantIds");
        assertFalse(left.toString().contains("u-bob"));
        assertTrue(left.toString().contains("u-ann"));
    }
}
