package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.view.TitleBar;
import com.renhe.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Calling the chat partner (J14): a single chat opened with the partner's phone shows the phone
 * button; it asks to confirm the number and then dials it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityCallTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void phoneButtonDialsThePartner() throws Exception {
        ChatScreen.server();
        // Without free calls the phone button goes straight to the number (other tests turn them on).
        Me.get().freeCallEnable = false;
        PersonDetail partner = new PersonDetail();
        partner.id = "u2002";
        partner.name = "Partner";
        partner.defaultPhone = "555-0100";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", "u2002");
        intent.putExtra("header", partner);
        final ChatActivity activity = ChatScreen.open(intent).get();
        final TitleBar titleBar = activity.getTitleBar();
        assertTrue(ChatScreen.waitFor(() -> titleBar.getRightBtnIconTwo().getVisibility() == View.VISIBLE));
        titleBar.getRightBtnIconTwo().performClick();
        View call = ChatScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.app_expired_call));
        while (!call.hasOnClickListeners()) {
            call = (View) call.getParent();
        }
        call.performClick();
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
    }

    @Test
    public void defaultPhoneExtraShowsThePhoneButton() throws Exception {
        ChatScreen.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", "u2002");
        intent.putExtra("title", "Partner");
        intent.putExtra("defaultPhone", "555-0101");
        final TitleBar titleBar = ChatScreen.open(intent).get().getTitleBar();
        assertTrue(ChatScreen.waitFor(() -> titleBar.getRightBtnIconTwo().getVisibility() == View.VISIBLE));
    }
}
