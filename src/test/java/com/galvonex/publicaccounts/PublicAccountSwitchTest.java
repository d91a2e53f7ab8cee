package com.galvonex.publicaccounts;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.EventBus;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Opening a public account's chat as its manager asks the server for unread items and posts the
 * answer as a PublicAccountSwitch.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountSwitchTest {

    public static class Listener {
        final List<Boolean> switches = new ArrayList<>();

        @Subscribe
        public void onSwitch(PublicAccountSwitch event) {
            switches.add(event.enabled);
        }
    }

    @Test
    public void managerChatGetsTheUnreadState() throws Exception {
        StubServer server = AppServer.start();
        JsonObject unread = new JsonObject();
        unread.addProperty("count", 3);
        server.store().put("pubaccUnread", "XT-pub1", unread);
        PersonDetail account = new PersonDetail();
        account.id = "XT-pub1";
        account.name = "News";
        account.manager = 1;
        account.hasOpened = 1;
        PersonDao.getInstance().savePersons(Collections.singletonList(account), true, true);
        Group group = new Group();
        group.groupId = "G-pub1";
        group.groupName = "News";
        group.groupType = 3;
        group.paticipantIds = Arrays.asList("XT-pub1");
        GroupCacheItem.save(group);
        Listener listener = new Listener();
        EventBus.register(listener);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("groupId", "G-pub1");
        intent.putExtra("userId", "XT-pub1");
        Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
        long end = System.currentTimeMillis() + 10000;
        while (listener.switches.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.unregister(listener);
        assertTrue(String.valueOf(listener.switches), listener.switches.contains(true));
    }
}
