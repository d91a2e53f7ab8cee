package com.melvenix.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.renhe.yzj.R;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the screens within three touches of the start on a phone of 360 by 740 dp, by touch: the home tabs, the
 * workbench and its drawer, a chat from the messages tab with its settings and full-screen input, and a colleague's
 * card from the contacts tab. On each screen every control shown must have a size, lie on the screen (scrolled to
 * where its screen scrolls) and take a touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void everyControlWithinThreeTouchesIsOnTheScreenAndTakesATouch() throws Exception {
        AppServer.start();
        Group group = new Group();
        group.groupId = "G-walk";
        group.groupName = "Walkers";
        group.groupType = 2;
        group.paticipantIds = Arrays.asList("u-dee");
        GroupCacheItem.save(group);
        PersonDetail dee = new PersonDetail();
        dee.id = "u-dee";
        dee.name = "Dee";
        dee.department = "Sales";
        dee.status = 5;
        dee.hasOpened = 1;
        PersonDao.getInstance().savePerson(dee, false);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().visible().get();
        settle();
        ViewGroup tabs = home.findViewById(R.id.home_bottom_tabs);
        checkControls(home, tabs);

        Activity chat = open(home, firstRow(home.findViewById(R.id.home_content)), ChatActivity.class);
        checkControls(chat, chat.getWindow().getDecorView());
        Activity settings = open(chat, rightButton(chat), GroupSettingActivity.class);
        checkControls(settings, settings.getWindow().getDecorView());
        Activity input = open(chat, chat.findViewById(R.id.tv_enter_big_input), FullScreenInputActivity.class);
        checkControls(input, input.getWindow().getDecorView());

        tap(home, tabs.getChildAt(MenuType.CONTACTS.ordinal()));
        Activity card = open(home, firstRow(home.findViewById(R.id.home_content)), XTUserInfoFragmentNewActivity.class);
        checkControls(card, card.getWindow().getDecorView());

        tap(home, tabs.getChildAt(MenuType.WORKBENCH.ordinal()));
        checkControls(home, home.findViewById(R.id.rl_title_bar));
        tap(home, home.findViewById(R.id.iv_avatar));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View nav = home.findViewById(R.id.nav_view);
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(nav); i++) {
            drawer.computeScroll();
            settle();
        }
        assertTrue("the avatar opens the drawer", drawer.isDrawerOpen(nav));
        checkControls(home, nav);
    }

    private static View rightButton(Activity activity) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.center_text_layout).getParent();
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            if (bar.getChildAt(i).getVisibility() == View.VISIBLE && bar.getChildAt(i).isClickable()) {
                return bar.getChildAt(i);
            }
        }
        return null;
    }

    private static View firstRow(ViewGroup content) throws Exception {
        for (int wait = 0; wait < 50; wait++) {
            List<View> lists = new ArrayList<>();
            find(content, lists, true);
            for (View list : lists) {
                if (((ViewGroup) list).getChildCount() > 0) {
                    return ((ViewGroup) list).getChildAt(0);
                }
            }
            Thread.sleep(100);
            settle();
        }
        throw new AssertionError("no list rows on the tab");
    }

    private static <T extends Activity> Activity open(Activity from, View control, Class<T> screen) throws Exception {
        tap(from, control);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().visible().get();
        settle();
        return activity;
    }

    /**
     * Each control shown under the root: a size, a place on the screen once scrolled to, and a touch that presses
     * it (what lists hold is left to their own screens).
     */
    private static void checkControls(Activity activity, View root) throws Exception {
        List<View> controls = new ArrayList<>();
        find(root, controls, false);
        assertTrue(activity.getClass().getSimpleName() + " shows controls", !controls.isEmpty());
        View decor = activity.getWindow().getDecorView();
        for (View control : controls) {
            String name = activity.getClass().getSimpleName() + "/" + describe(control);
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                fail(name + " is 0 px");
            }
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            settle();
            int[] at = new int[2];
            control.getLocationInWindow(at);
            if (at[0] < 0 || at[1] < 0 || at[0] + control.getWidth() > decor.getWidth()
                    || at[1] + control.getHeight() > decor.getHeight()) {
                fail(name + " lies off the screen at " + at[0] + "," + at[1]);
            }
            // The centre first; a view that others partly cover (a dimmed background) is taken where it shows.
            boolean pressed = press(decor, control, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
            for (int i = 0; i < 256 && !pressed; i++) {
                pressed = press(decor, control, at[0] + control.getWidth() * (i % 16 + 0.5f) / 16,
                        at[1] + control.getHeight() * (i / 16 + 0.5f) / 16);
            }
            if (!pressed) {
                fail(name + " does not take a touch: it is covered");
            }
        }
    }

    private static boolean press(View decor, View control, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        decor.dispatchTouchEvent(down);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        boolean pressed = control.isPressed();
        MotionEvent cancel = MotionEvent.obtain(down);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        decor.dispatchTouchEvent(cancel);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return pressed;
    }

    private static void find(View view, List<View> found, boolean lists) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean list = view instanceof AdapterView || view instanceof android.support.v7.widget.RecyclerView;
        if (list == lists && (list || view.isClickable() && view.isEnabled())) {
            found.add(view);
        }
        if (view instanceof ViewGroup && !list) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found, lists);
            }
        }
    }

    private static void tap(Activity activity, View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String describe(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                : view.getClass().getSimpleName() + "@" + view.getLeft() + "," + view.getTop();
    }
}
