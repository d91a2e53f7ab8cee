/*
 * Publishes four dynamic launcher shortcuts, for check-in, search, name card and scan. Each one
 * opens a fixed activity, and the set replaces any dynamic shortcuts published before. The code
 * runs only on API 25 (N_MR1) and later; on older devices the method does nothing. Labels come
 * from string resources through CollectionUtils2.getString, and icons come from drawables.
 */
package com.galvonex.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShortcutHelper {

    public static void createShortcuts(Context context) {
        // ShortcutManager and ShortcutInfo exist only from API 25, so the guard keeps older
        // devices off these classes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            // The list order is the order handed to the launcher. All four entries use the same
            // text for short and long labels.
            List<ShortcutInfo> infoList = new ArrayList<>();
            // The string ID identifies the shortcut, so calling again with the same ID updates it
            // rather than adding a duplicate. This intent uses the custom action
            // "android.intent.action.fromShortCut", while the others use ACTION_VIEW. Shortcut
            // intents need some action, and the explicit class decides which activity opens.
            infoList.add(new ShortcutInfo.Builder(context, "checkIn_dyn")
                    .setShortLabel(CollectionUtils2.getString(R.string.mobilesign_checkin))
                    .setLongLabel(CollectionUtils2.getString(R.string.mobilesign_checkin))
                    .setIcon(Icon.createWithResource(context, R.drawable.touch_sign))
                    .setIntent(new Intent("android.intent.action.fromShortCut").setClass(context, DailyAttendHomePageActivity.class))
                    .build());
            // Search shortcut, opened through ACTION_VIEW on SearchMainActivity.
            infoList.add(new ShortcutInfo.Builder(context, "search_dyn")
                    .setShortLabel(CollectionUtils2.getString(R.string.touch_search))
                    .setLongLabel(CollectionUtils2.getString(R.string.touch_search))
                    .setIcon(Icon.createWithResource(context, R.drawable.touch_search))
                    .setIntent(new Intent(Intent.ACTION_VIEW).setClass(context, SearchMainActivity.class))
                    .build());
            // Name-card shortcut targeting MyNameCardActivity.
            infoList.add(new ShortcutInfo.Builder(context, "card_dyn")
                    .setShortLabel(CollectionUtils2.getString(R.string.touch_card))
                    .setLongLabel(CollectionUtils2.getString(R.string.touch_card))
                    .setIcon(Icon.createWithResource(context, R.drawable.touch_card))
                    .setIntent(new Intent(Intent.ACTION_VIEW).setClass(context, MyNameCardActivity.class))
                    .build());
            // Scan shortcut targeting CameraFetureBizActivity.
            infoList.add(new ShortcutInfo.Builder(context, "scan_dyn")
                    .setShortLabel(CollectionUtils2.getString(R.string.touch_scan))
                    .setLongLabel(CollectionUtils2.getString(R.string.touch_scan))
                    .setIcon(Icon.createWithResource(context, R.drawable.touch_scan))
                    .setIntent(new Intent(Intent.ACTION_VIEW).setClass(context, CameraFetureBizActivity.class))
                    .build());
            // Replaces the entire dynamic set with these four, so repeat calls stay idempotent.
            // The platform can throw if the count exceeds the launcher's maximum.
            shortcutManager.setDynamicShortcuts(infoList);
        }
    }

}
