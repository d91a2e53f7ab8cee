package com.galvonex.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Device facts the screens branch on.
 */
public class DeviceUtils {

    /**
     * From Android 10 an app in the background may not start activities, so callers check first.
     */
    public static boolean needsBackgroundCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
