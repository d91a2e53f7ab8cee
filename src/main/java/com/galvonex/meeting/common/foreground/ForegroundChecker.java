/*
 * Tells callers whether the app counts as being in the foreground. isForegroundOrAllowed returns
 * true at once when DeviceUtils reports that no background check is needed. Otherwise it asks the
 * Application service and then falls back to an app op read through reflection. isForeground asks
 * the service alone.
 */
package com.galvonex.meeting.common.foreground;

import android.app.AppOpsManager;
import android.content.Context;
import android.util.Log;

import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.common.util.DeviceUtils;
import com.galvonex.config.AppConfig;
import com.galvonex.service.IApplicationService;

import java.lang.reflect.Method;

public class ForegroundChecker {

    public static boolean isForegroundOrAllowed() {
        boolean isForeground = true;
        if (DeviceUtils.needsBackgroundCheck()) {
            IApplicationService serviceAv = (IApplicationService) ServiceLocator.getInstance().getService("Application");
            // The checks run left to right and stop at the first true. So a missing service counts
            // as foreground here, unlike in isForeground, and the reflective query runs only when
            // the service reports background.
            isForeground = serviceAv == null || serviceAv.isForeground() || isBackgroundOpAllowed();
        }
        return isForeground;
    }

    private static boolean isBackgroundOpAllowed() {
        AppOpsManager appOpsManager = (AppOpsManager) AppConfig.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        try {
            // If AppOpsManager has no such method or the call throws, the catch logs it and the
            // method falls through to false; any mode other than MODE_ALLOWED also gives false.
            Method m = appOpsManager.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            // app op code queried through the hidden checkOpNoThrow method
            int mode = (int) m.invoke(appOpsManager, 10021,
                    android.os.Process.myUid(), AppConfig.getApplication().getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("isAllowed", "not support");
        }
        return false;
    }

    public static boolean isForeground() {
        IApplicationService serviceAv = (IApplicationService) ServiceLocator.getInstance().getService("Application");
        return serviceAv != null && serviceAv.isForeground();
    }
}
