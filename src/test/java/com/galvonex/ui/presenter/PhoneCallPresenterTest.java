package com.galvonex.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.view.CallView;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Calling a person from a chat: a free call goes to the server and the person becomes a recent
 * contact; a masked number is first looked up, then offered for dialing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallPresenterTest {

    public static class ChatScreen extends Activity implements CallView {
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static PhoneCallPresenter presenter(Activity screen) {
        PhoneCallPresenter presenter = new PhoneCallPresenter();
        presenter.setView((CallView) screen);
        return presenter;
    }

    @Test
    public void freeCallIsStartedAndRecorded() throws Exception {
        StubServer server = AppServer.start();
        Me.get().freeCallEnable = true;
        ChatScreen screen = Robolectric.buildActivity(ChatScreen.class).setup().get();
        PersonDetail person = new PersonDetail();
        person.id = "u-jo";
        person.defaultPhone = "13700000001";

        presenter(screen).callPerson(person, false);

        waitFor(() -> server.store().all("freeCalls").stream().anyMatch(call -> "u-jo".equals(call.get("personId").getAsString()))
                && !Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals("com.dornemex.xt.recent_contacts",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void maskedNumberIsLookedUpAndOfferedForDialing() throws Exception {
        StubServer server = AppServer.start();
        JsonObject real = new JsonObject();
        real.addProperty("id", "u-kim");
        real.addProperty("defaultPhone", "13700000002");
        server.store().put("persons", "u-kim", real);
        ChatScreen screen = Robolectric.buildActivity(ChatScreen.class).setup().get();
        PersonDetail person = new PersonDetail();
        person.id = "u-kim";
        person.defaultPhone = "137****0002";

        presenter(screen).callPerson(person, true);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mydialog_btn_right).performClick();
        Intent dial = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("tel:13700000002", dial.getData().toString());
    }
}
