package com.galvonex.robot.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
 * Editing a group robot's description: the counter shows what is left of 50, and the new text is
 * sent to the server, saved locally and returned.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDescActivityTest {

    @Test
    public void newDescriptionIsSavedOnServerAndLocally() throws Exception {
        StubServer server = AppServer.start();
        JsonObject remote = new JsonObject();
        remote.addProperty("robotId", "R-2");
        remote.addProperty("robotName", "Bot");
        remote.addProperty("robotDesc", "Old text");
        remote.addProperty("groupId", "G-bot2");
        server.store().put("robots", "R-2", remote);
        RobotCtoModel robot = new RobotCtoModel();
        robot.robotId = "R-2";
        robot.robotName = "Bot";
        robot.robotDesc = "Old text";
        robot.groupId = "G-bot2";
        robot.status = 1;
        ConversationDao.saveRobots("G-bot2", Arrays.asList(robot));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditDescActivity.startUpdate(caller, robot, "G-bot2");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        EditDescActivity activity = Robolectric.buildActivity(EditDescActivity.class, intent).setup().get();
        EditText desc = activity.findViewById(R.id.act_group_robot_edit_desc_et);
        assertEquals("Old text", desc.getText().toString());
        assertEquals("42", ((TextView) activity.findViewById(R.id.act_group_robot_edit_desc_count)).getText().toString());
        desc.setText(" Posts build results ");
        ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("Posts build results", Shadows.shadowOf(activity).getResultIntent().getStringExtra("DESC"));
        assertEquals("Posts build results", server.store().get("robots", "R-2").get("robotDesc").getAsString());
        assertEquals("Posts build results", ConversationDao.queryRobot("G-bot2", "R-2").robotDesc);
    }
}
