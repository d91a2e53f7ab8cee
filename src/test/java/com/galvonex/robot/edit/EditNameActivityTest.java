package com.galvonex.robot.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.ConversationDao;
import com.melvenix.android.ui.view.TitleBar;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * Renaming a group robot: the new name is sent to the server, saved locally and returned.
 */
@RunWith(RobolectricTestRunner.class)
public class EditNameActivityTest {

    @Test
    public void renamedRobotIsUpdatedOnServerAndLocally() throws Exception {
        StubServer server = AppServer.start();
        JsonObject remote = new JsonObject();
        remote.addProperty("robotId", "R-1");
        remote.addProperty("robotName", "Old bot");
        remote.addProperty("groupId", "G-bot");
        server.store().put("robots", "R-1", remote);
        RobotCtoModel robot = new RobotCtoModel();
        robot.robotId = "R-1";
        robot.robotName = "Old bot";
        robot.groupId = "G-bot";
        robot.status = 1;
        ConversationDao.saveRobots("G-bot", Arrays.asList(robot));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditNameActivity.startUpdate(caller, robot, "G-bot");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.act_group_robot_edit_name_et);
        assertEquals("Old bot", name.getText().toString());
        name.setText("  Build bot ");
        ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("Build bot", Shadows.shadowOf(activity).getResultIntent().getStringExtra("NAME"));
        assertEquals("Build bot", server.store().get("robots", "R-1").get("robotName").getAsString());
        assertEquals("Build bot", ConversationDao.queryRobot("G-bot", "R-1").robotName);
    }
}
