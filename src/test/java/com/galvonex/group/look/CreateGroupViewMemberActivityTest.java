package com.galvonex.group.look;

import static com.galvonex.group.look.LookGroupMemberActivityTest.hasText;
import static com.galvonex.group.look.LookGroupMemberActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ResourceUtils;
import com.renhe.yzj.R;
import com.stub.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The members of a group being created are previewed with me first; in an existing group the Add
 * button opens the contact picker for that group.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupViewMemberActivityTest {

    private static PersonDetail person(String id, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        p.wbUserId = "w-" + id;
        p.hasOpened = 1;
        return p;
    }

    private static boolean listed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        PersonDao.getInstance().savePersons(Arrays.asList(person("u-ann", "Ann"), person("u-bob", "Bob")), true, true);
    }

    @Test
    public void previewListsMeAndThePickedPeople() throws Exception {
        Intent intent = CreateGroupViewMemberActivity.newIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("u-ann", "u-bob")));
        CreateGroupViewMemberActivity activity = Robolectric.buildActivity(CreateGroupViewMemberActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.act_group_member_rv);
        waitFor(() -> listed(list, "Ann") && listed(list, "Bob") && listed(list, Me.get().name));
        View root = activity.getWindow().getDecorView();
        assertTrue(hasText(root, ResourceUtils.formatString(R.string.group_member_format_count, 3)));
    }

    @Test
    public void addOpensTheContactPickerForTheGroup() throws Exception {
        Group group = new Group();
        group.groupId = "G-pick";
        group.groupName = "Team";
        group.groupType = 2;
        group.managerIds = Arrays.asList(Me.get().id);
        group.paticipantIds = Arrays.asList("u-ann");
        GroupCacheItem.save(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookGroupMemberActivity.class);
        intent.putExtra("groupId", "G-pick");
        intent.putExtra("userId", Me.get().id);
        LookGroupMemberActivity activity = Robolectric.buildActivity(LookGroupMemberActivity.class, intent).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        waitFor(() -> titleBar.getTopRightBtn().getVisibility() == View.VISIBLE);

        titleBar.getTopRightBtn().performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PersonContactsSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1111, picker.requestCode);
        assertEquals("G-pick", picker.intent.getStringExtra("intent_extra_groupid"));
        assertEquals("add", picker.intent.getStringExtra("grouplist"));
    }
}
