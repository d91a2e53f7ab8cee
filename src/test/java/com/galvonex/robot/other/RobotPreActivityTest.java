package com.galvonex.robot.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.robot.create.RobotCreateActivity;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Creating a group robot: intro, then name and description from their editors, submit; the
 * server creates it and the done screen shows its name and webhook.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotPreActivityTest {

    private static Intent result(String key, String value) {
        Intent data = new Intent();
        data.putExtra(key, value);
        return data;
    }

    @Test
    public void createdRobotShowsItsWebhook() throws Exception {
        StubServer server = AppServer.start();
        Intent preIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RobotPreActivity.class);
        preIntent.putExtra("GROUP_ID", "G-new");
        preIntent.putExtra("GROUP_NAME", "Ops");
        RobotPreActivity pre = Robolectric.buildActivity(RobotPreActivity.class, preIntent).setup().get();
        pre.findViewById(R.id.act_group_robot_pre_submit).performClick();
        Intent createIntent = Shadows.shadowOf(pre).getNextStartedActivity();
        assertEquals(RobotCreateActivity.class.getName(), createIntent.getComponent().getClassName());

        RobotCreateActivity create = Robolectric.buildActivity(RobotCreateActivity.class, createIntent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(create);
        create.findViewById(R.id.ly_group_robot_basis_cli_name).performClick();
        Intent nameIntent = shadow.getNextStartedActivity();
        assertEquals(EditNameActivity.class.getName(), nameIntent.getComponent().getClassName());
        shadow.receiveResult(nameIntent, Activity.RESULT_OK, result("NAME", "Alert bot"));
        create.findViewById(R.id.ly_group_robot_basis_cli_desc).performClick();
        Intent descIntent = shadow.getNextStartedActivity();
        assertEquals(EditDescActivity.class.getName(), descIntent.getComponent().getClassName());
        shadow.receiveResult(descIntent, Activity.RESULT_OK, result("DESC", "Pages on-call"));
        create.findViewById(R.id.act_group_robot_submit).performClick();

        Intent doneIntent = null;
        long end = System.currentTimeMillis() + 10000;
        while ((doneIntent = shadow.getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the done screen is started", doneIntent);
        JsonObject stored = server.store().all("robots").stream()
                .filter(r -> "Alert bot".equals(r.get("robotName").getAsString())).findFirst().orElse(null);
        assertNotNull("the server has the robot", stored);
        assertEquals("Pages on-call", stored.get("robotDesc").getAsString());

        RobotDoneActivity done = Robolectric.buildActivity(RobotDoneActivity.class, doneIntent).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.act_group_robot_done_name)).getText().toString().contains("Alert bot"));
        String webhook = ((TextView) done.findViewById(R.id.act_group_robot_done_wh)).getText().toString();
        assertTrue(webhook, webhook.contains(stored.get("robotId").getAsString()));

        done.findViewById(R.id.act_group_robot_done_back_chat).performClick();
        assertEquals("G-new", Shadows.shadowOf(done).getNextStartedActivity().getStringExtra("groupId"));
    }
}
