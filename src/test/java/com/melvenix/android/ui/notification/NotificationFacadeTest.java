package com.melvenix.android.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/**
 * New-message notifications (J35): a push is posted on the IM channel and its tap opens the home
 * screen, which opens the push's chat; the update channel is registered when an update
 * notification is posted; a push for the chat that is open on screen is not posted.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationFacadeTest {

    private static PushMessage push(String groupId, String content) throws Exception {
        return new PushMessage(3, ("{\"groupId\":\"" + groupId + "\",\"content\":\"" + content + "\"}").getBytes("UTF-8"));
    }

    @Test
    public void pushIsPostedOnTheImChannelAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationFacade facade = NotificationFacade.getInstance();
        Notification update = facade.createBuilder(app, NotifyChannelType.UPDATE_APP).setContentText("1%").build();
        facade.notify(NotifyChannelType.UPDATE_APP, 41, update);
        facade.showPushNotification(app, push("G-notify", "Lunch at noon"), 42, true);

        NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(system.getNotificationChannel(NotifyChannelType.UPDATE_APP.getValue()));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, system.getNotificationChannel(NotifyChannelType.COMMON.getValue()).getImportance());
        ShadowNotificationManager manager = Shadows.shadowOf(system);
        assertNotNull(manager.getNotification(41));
        Notification posted = manager.getNotification(42);
        assertEquals(NotifyChannelType.COMMON.getValue(), posted.getChannelId());
        assertEquals("Lunch at noon", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.melvenix.android.ui.fragment.HomeMainFragmentActivity", open.getComponent().getClassName());
        // the tap opens the home screen, which opens the push's chat
        AppServer.start();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, open).setup().get();
        Intent chat = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("G-notify", chat.getStringExtra("groupId"));
    }

    @Test
    public void pushForTheOpenChatIsNotPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, "com.galvonex.im.chat.ui.ChatActivity");
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        DefaultLogo.setCurrentGroup("G-open");

        NotificationFacade facade = NotificationFacade.getInstance();
        assertNull(facade.buildPushNotification(app, push("G-open", "seen already"), 43, true));
        assertNotNull(facade.buildPushNotification(app, push("G-other", "elsewhere"), 44, true));
    }
}
