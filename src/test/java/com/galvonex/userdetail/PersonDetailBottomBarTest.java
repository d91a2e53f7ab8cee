package com.galvonex.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.TeamConfig;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The person card's bottom bar: message opens the chat, call starts a free call, an outside person
 * can be added as a contact (or the refusal reason shows), and a friend application can be accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailBottomBarTest {

    private StubServer server;

    private PersonDetail person(String id, String phone, boolean onServer) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = "Name " + id;
        p.wbUserId = "w-" + id;
        p.defaultPhone = phone;
        p.hasOpened = 1;
        PersonDao.getInstance().savePersons(Collections.singletonList(p), true, true);
        if (onServer) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", p.name);
            json.addProperty("defaultPhone", phone);
            server.store().put("persons", id, json);
        }
        return p;
    }

    private XTUserInfoFragmentNewActivity open(String userId, boolean showApplyBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("showApplyBar", showApplyBar);
        return Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void messageOpensTheChatAndCallStartsAFreeCall() throws Exception {
        person("u-fay", "13800000001", true);
        Me.get().freeCallEnable = true;
        TeamConfig.putInt("callMode", 0);
        XTUserInfoFragmentNewActivity activity = open("u-fay", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_ll).getVisibility());

        View message = activity.findViewById(R.id.move_btn);
        assertTrue(message.isEnabled());
        message.performClick();
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u-fay", chat.getStringExtra("userId"));

        activity.findViewById(R.id.voip_btn).performClick();
        waitFor(() -> server.store().all("freeCalls").stream()
                .anyMatch(call -> "u-fay".equals(call.get("personId").getAsString())
                        && "13800000001".equals(call.get("phone").getAsString())));
    }

    @Test
    public void anOutsidePersonIsAddedAsContactOrTheReasonShows() throws Exception {
        person("p-gus_ext", "13900000002", true);
        XTUserInfoFragmentNewActivity activity = open("p-gus_ext", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_add_root).getVisibility());
        activity.findViewById(R.id.ll_add_extraf).performClick();
        waitFor(() -> server.store().get("contacts", "p-gus_ext") != null
                && PersonDao.getInstance().getPersonById("p-gus_ext").isContactFriend);

        person("p-hal_ext", "13900000003", false);
        activity = open("p-hal_ext", false);
        activity.findViewById(R.id.ll_add_extraf).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptingAFriendApplicationReachesTheServer() throws Exception {
        person("p-ida_ext", "13900000004", true);
        XTUserInfoFragmentNewActivity activity = open("p-ida_ext", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom_apply_operation).getVisibility());
        activity.findViewById(R.id.ll_extfriend_apply_accept).performClick();
        waitFor(() -> Shadows.shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals("accepted", server.store().get("friendApplies", "w-p-ida_ext").get("answer").getAsString());
    }
}
