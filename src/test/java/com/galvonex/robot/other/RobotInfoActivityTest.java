package com.galvonex.robot.other;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.ConversationDao;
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
 * A robot's info screen shows the robot it was given, then what the server has now, and keeps
 * that locally.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotInfoActivityTest {

    @Test
    public void infoIsRefreshedFromTheServerAndSaved() throws Exception {
        StubServer server = AppServer.start();
        JsonObject remote = new JsonObject();
        remote.addProperty("robotId", "R-9");
        remote.addProperty("robotName", "Deploy bot");
        remote.addProperty("robotDesc", "Posts deploys");
        remote.addProperty("groupId", "G-9");
        remote.addProperty("status", 1);
        server.store().put("robots", "R-9", remote);
        RobotCtoModel robot = new RobotCtoModel();
        robot.robotId = "R-9";
        robot.robotName = "Old name";
        robot.groupId = "G-9";
        robot.status = 1;
        ConversationDao.saveRobots("G-9", Arrays.asList(robot));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RobotInfoActivity.start(caller, robot, "G-9", false);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        RobotInfoActivity activity = Robolectric.buildActivity(RobotInfoActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.act_group_robot_info_name);
        final TextView desc = activity.findViewById(R.id.act_group_robot_info_desc);
        long end = System.currentTimeMillis() + 10000;
        while (!"Deploy bot".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Deploy bot", name.getText().toString());
        assertEquals("Posts deploys", desc.getText().toString());
        assertEquals("Deploy bot", ConversationDao.queryRobot("G-9", "R-9").robotName);
    }
}
