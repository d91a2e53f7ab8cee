package com.galvonex.meeting.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import android.widget.ListView;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.view.TitleBar;
import com.renhe.yzj.R;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.dornemex.eas.eclite.model.Me;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * A meeting link (cloudhub://meeting, type 1 or none) opens the link screen, which lets the user pick
 * people and then creates the voice meeting with them and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSchemeActivityTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void leave() {
        MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void voiceLinkPicksPeopleAndCreatesTheMeeting() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://meeting?type=1&title=Linked"));
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, handlers.size());
        assertEquals(MeetingSchemeActivity.class.getName(), handlers.get(0).activityInfo.name);

        MeetingSchemeActivity screen = Robolectric.buildActivity(MeetingSchemeActivity.class, link).setup().get();
        Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (picker == null) {
            picker = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("the people picker opens", picker);
        assertEquals("cloudhub://person/select/data/back", picker.getDataString());

        // the app's person picker answers the route; the colleague comes from the contacts cache
        ResolveInfo route = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(picker, 0);
        assertEquals(PersonContactsSelectActivity.class.getName(), route.activityInfo.name);
        PersonDetail ann = new PersonDetail();
        ann.id = "u2";
        ann.wbUserId = "u2";
        ann.name = "Ann";
        ann.status = 5;
        PersonDao.getInstance().savePerson(ann, false);
        PersonContactsSelectActivity pick = Robolectric.buildActivity(PersonContactsSelectActivity.class, picker).setup().get();
        ((ListView) pick.findViewById(R.id.person_contacts_list)).setItemChecked(0, true);
        ((TitleBar) pick.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        Intent meeting = null;
        for (int i = 0; i < 300 && meeting == null; i++) {
            idle(20);
            meeting = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(meeting);
        assertEquals(AgoraVoiceActivity.class.getName(), meeting.getComponent().getClassName());
        XVoiceGroup group = (XVoiceGroup) meeting.getSerializableExtra("xcallgroup");
        assertEquals("Linked", group.title);
        assertTrue(group.participantIds.contains("u2"));
        assertTrue(screen.isFinishing());
    }
}
