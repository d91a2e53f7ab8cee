package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.galvonex.checkin.domain.KDLocation;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Location message (J8): with the location permission and GPS on, the location app asks once,
 * then opens the place picker; the picked place is sent as a location card that opens the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityLocationTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void pickedPlaceIsSentAsLocationCard() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-where", 2, "u2002", "u2003");
        ChatScreen.apps(server, "G-chat-where", "Location", "cloudhub://locationapp");
        final ChatActivity activity = ChatScreen.open("G-chat-where");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        assertTrue(ChatScreen.tapApp(activity, "Location"));
        Dialog tip = ShadowDialog.getLatestDialog();
        View sure = ChatScreen.findText(tip.getWindow().getDecorView(), activity.getString(R.string.sure));
        while (!sure.hasOnClickListeners()) {
            sure = (View) sure.getParent();
        }
        sure.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(19, picker.requestCode);

        KDLocation place = new KDLocation(31.23, 121.47);
        place.setFeatureName("Harbour office");
        place.setAddress("1 Quay Road");
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("location", place));
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-where", "Harbour office").isEmpty()));
        assertTrue(ChatScreen.sent(server, "G-chat-where", "Harbour office").get(0).toString().contains("sharelocation"));
    }
}
