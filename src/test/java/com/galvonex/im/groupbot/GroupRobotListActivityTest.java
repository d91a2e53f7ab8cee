package com.galvonex.im.groupbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.melvenix.android.dao.ConversationDao;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * A group's robots as its manager sees them: the enabled ones, a gap, then the disabled ones.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRobotListActivityTest {

    private static RobotCtoModel robot(String id, int status) {
        RobotCtoModel robot = new RobotCtoModel();
        robot.robotId = id;
        robot.robotName = "robot " + id;
        robot.groupId = "G-bots";
        robot.status = status;
        return robot;
    }

    @Test
    public void managerSeesEnabledAndDisabledRobotsInSections() throws Exception {
        Group group = new Group();
        group.groupId = "G-bots";
        group.groupName = "Bots";
        group.groupType = 2;
        group.managerIds = Arrays.asList(Me.get().id);
        group.paticipantIds = Arrays.asList(Me.get().id, "u2");
        GroupCacheItem.save(group);
        ConversationDao.saveRobots("G-bots", Arrays.asList(robot("e1", 1), robot("d1", 0), robot("e2", 1)));

        GroupRobotListActivity activity = Robolectric.buildActivity(GroupRobotListActivity.class,
                GroupRobotListActivity.createIntent(RuntimeEnvironment.getApplication(), "G-bots")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        // "enable", e1, e2, gap, "disable", d1
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals(3, list.getAdapter().getItemViewType(3));
        assertEquals(1, list.getAdapter().getItemViewType(5));
        assertTrue(activity.getTitleBar() != null);
    }
}
