package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.guide.dialog.WorkBenchGuideDialog;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.google.gson.JsonObject;
import com.melvenix.android.config.Session;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.GestureLockTimer;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The home screen: the Messages tab lists the recent chats and opens one, the Contacts tab lists the
 * colleagues and opens a card, tapping the Workbench tab shows the workbench (without its guide popping up, with
 * the voice entry where the team has the assistant), the side drawer opens with the
 * signed-in user's name as the server knows it, the gesture lock covers it, its start fetches
 * the team's watermark, and a recreated home screen shows only the tab that was chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentActivityTest {

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void workbenchTabShowsTheWorkbench() throws Exception {
        AppServer.start();
        HomeMainFragmentActivity activity = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.getBottomTabView();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(MenuType.WORKBENCH.getKey()) != null);

        tabs.getChildAt(MenuType.WORKBENCH.ordinal()).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Fragment workbench = activity.getSupportFragmentManager().findFragmentByTag(MenuType.WORKBENCH.getKey());
        assertTrue(workbench instanceof WorkBenchFragment);
        assertTrue(workbench.isVisible());
        assertTrue(tabs.getChildAt(MenuType.WORKBENCH.ordinal()).isSelected());
        Fragment message = activity.getSupportFragmentManager().findFragmentByTag(MenuType.MESSAGE.getKey());
        assertFalse(message != null && message.isVisible());        assertFalse("the guide does not pop up on every open",
                ShadowDialog.getLatestDialog() instanceof WorkBenchGuideDialog);
    }

    @Test
    public void recreatedHomeShowsOnlyTheChosenTab() throws Exception {
        AppServer.start();
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        ((ViewGroup) home.get().getBottomTabView()).getChildAt(MenuType.CONTACTS.ordinal()).performClick();

        home.recreate(); // e.g. the phone is turned
        HomeMainFragmentActivity activity = home.get();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(MenuType.CONTACTS.getKey()).isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MenuType.MESSAGE.getKey()).isHidden());
        assertTrue(((ViewGroup) activity.getBottomTabView()).getChildAt(MenuType.CONTACTS.ordinal()).isSelected());
    }

    @Test
    public void voiceEntryOpensTheAssistantWhenTheTeamHasIt() throws Exception {
        AppServer.start();
        TeamConfig.setVoiceAssistantWakeUp(true);
        HomeMainFragmentActivity activity = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ((ViewGroup) activity.getBottomTabView()).getChildAt(MenuType.WORKBENCH.ordinal()).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View voice = activity.findViewById(R.id.rl_voice_intelligent);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        assertEquals(AssistantActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openDrawerShowsTheSignedInUser() throws Exception {
        StubServer server = AppServer.start();
        Me.get().name = "Old Name";
        JsonObject person = new JsonObject();
        person.addProperty("id", Me.get().id);
        person.addProperty("name", "Dana Drawer");
        person.addProperty("userName", "dana");
        person.addProperty("photoUrl", "");
        person.addProperty("eName", "Acme");
        server.store().put("persons", Me.get().id, person);

        HomeMainFragmentActivity activity = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        final View nav = activity.findViewById(R.id.nav_view);
        assertFalse(drawer.isDrawerOpen(nav));

        activity.openDrawer();
        // Robolectric draws no frames, so the drawer's slide is stepped here as a frame would.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(nav);
        });
        final TextView name = nav.findViewById(R.id.tv_nav_customer_name);
        waitFor(() -> "Dana Drawer".equals(name.getText().toString()));
        assertEquals("dana", ((TextView) nav.findViewById(R.id.tv_nav_customer_user_name)).getText().toString());
    }

    @Test
    public void gestureLockCoversTheHomeScreen() throws Exception {
        AppServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("hybrid_support", Context.MODE_PRIVATE)
                .edit().putBoolean("gestureLockEnabled", true).commit();
        Session.lockCountdown = GestureLockTimer.timeout;
        HomeMainFragmentActivity activity = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        Intent lock = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UnlockGesturePasswordActivity.class.getName(),
                lock.getComponent().getClassName());
    }

    @Test
    public void startFetchesTheTeamWatermark() throws Exception {
        StubServer server = AppServer.start();
        JsonObject watermark = new JsonObject();
        watermark.addProperty("firstWatermark", "Confidential");
        watermark.addProperty("secondWatermark", "Acme Ltd");
        server.store().put("settings", "watermark", watermark);
        TeamConfig.setWatermarkCheckDate(""); // the team settings outlive a test: not yet checked today

        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        // the two lines are kept one after the other on the request's thread
        waitFor(() -> "Confidential".equals(TeamConfig.getFirstWatermark())
                && "Acme Ltd".equals(TeamConfig.getSecondWatermark()));
    }

    @Test
    public void messagesTabListsTheRecentChatsAndOpensOne() throws Exception {
        AppServer.start();
        Group group = new Group();
        group.groupId = "G-msg";
        group.groupName = "Lunch Club";
        group.groupType = 2;
        group.paticipantIds = java.util.Arrays.asList("u-ann");
        GroupCacheItem.save(group);

        HomeMainFragmentActivity activity = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        Fragment messages = activity.getSupportFragmentManager().findFragmentByTag(MenuType.MESSAGE.getKey());
        rowWithText((RecyclerView) messages.getView(), "Lunch Club").performClick();
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("G-msg", chat.getStringExtra("groupId"));
    }

    @Test
    public void contactsTabListsTheColleaguesAndOpensTheCard() throws Exception {
        AppServer.start();
        PersonDetail cy = new PersonDetail();
        cy.id = "u-cy";
        cy.name = "Cy";
        cy.status = 5;
        PersonDao.getInstance().savePerson(cy, false);

        HomeMainFragmentActivity activity = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ((ViewGroup) activity.getBottomTabView()).getChildAt(MenuType.CONTACTS.ordinal()).performClick();
        Fragment contacts = activity.getSupportFragmentManager().findFragmentByTag(MenuType.CONTACTS.getKey());
        ListView colleagues = (ListView) contacts.getView();
        assertEquals("Cy", colleagues.getAdapter().getItem(0));
        colleagues.performItemClick(null, 0, 0);
        Intent card = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u-cy", card.getStringExtra("userId"));
    }

    private static View rowWithText(final RecyclerView list, final String text) throws Exception {
        final View[] row = new View[1];
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
