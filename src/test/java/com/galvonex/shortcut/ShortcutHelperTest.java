package com.galvonex.shortcut;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The launcher's dynamic shortcuts open check-in, search, my card and scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    @Test
    public void createsTheFourShortcutsToTheirScreens() {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutHelper.createShortcuts(context);
        List<ShortcutInfo> shortcuts = context.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(4, shortcuts.size());
        assertEquals(DailyAttendHomePageActivity.class.getName(), target(shortcuts, "checkIn_dyn"));
        assertEquals(SearchMainActivity.class.getName(), target(shortcuts, "search_dyn"));
        assertEquals(MyNameCardActivity.class.getName(), target(shortcuts, "card_dyn"));
        assertEquals(CameraFetureBizActivity.class.getName(), target(shortcuts, "scan_dyn"));
    }

    private static String target(List<ShortcutInfo> shortcuts, String id) {
        for (ShortcutInfo info : shortcuts) {
            if (id.equals(info.getId())) {
                return info.getIntent().getComponent().getClassName();
            }
        }
        return null;
    }
}
