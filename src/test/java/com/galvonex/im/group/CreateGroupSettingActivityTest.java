package com.galvonex.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renhe.yzj.R;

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
 * The settings of a new group: members (me counted), name and switches come back as the screen's result,
 * from which the group is created.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupSettingActivityTest {

    @Test
    public void completedSettingsAreReturnedForCreation() {
        ArrayList<String> personIds = new ArrayList<>(Arrays.asList("u2", "u3"));
        Intent intent = CreateGroupSettingActivity.createIntent(RuntimeEnvironment.getApplication(), personIds, "Trip");
        CreateGroupSettingActivity activity = Robolectric.buildActivity(CreateGroupSettingActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", ((TextView) activity.findViewById(R.id.group_participant_count)).getText().toString());
        activity.findViewById(R.id.line_only_at_all).performClick();
        activity.findViewById(R.id.btn_complete_create).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("Trip", result.getStringExtra("groupName"));
        assertEquals(personIds, result.getStringArrayListExtra("personIds"));
        assertTrue(result.getBooleanExtra("onlyManagerAtAll", false));
    }
}
