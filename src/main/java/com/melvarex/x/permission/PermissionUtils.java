/*
 * Checks whether the app holds permissions, either one at a time or over an array. On API 23 and
 * later, checkPermission2 calls Context.checkSelfPermission by reflection; on earlier versions it
 * asks PackageManager about the app's own package. The two array helpers stop at the first result
 * that decides the answer.
 */
package com.melvarex.x.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvarex.x.log.SWLog;

import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * Returns true only for a result of 0 (PackageManager.PERMISSION_GRANTED). A null context or
     * any error from the reflective call gives false.
     */
    public static boolean checkPermission2(Context context, String permission) {
        if (context == null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Class contextClass = Class.forName("android.content.Context");
                    Method checkSelfPermissionMethod = contextClass.getMethod("checkSelfPermission", new Class[]{String.class});
                    int result = ((Integer) checkSelfPermissionMethod.invoke(context, new Object[]{permission})).intValue();
                    if (result != 0) {
                        return false;
                    }
                } catch (Throwable e) {
                    SWLog.tag("e").w(e, "permissionCheck fail", new Object[0]);
                    return false;
                }
            } else {
                PackageManager pm = context.getPackageManager();
                int result = pm.checkPermission(permission, context.getPackageName());
                if (result != 0) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * An empty array returns true.
     */
    public static boolean checkAllPermissions(Context context, String[] permissions) {
        for (int i = 0; i < permissions.length; ++i) {
            if (!checkPermission2(context, permissions[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty array returns false.
     */
    public static boolean checkAnyPermission(Context context, String[] permissions) {
        for (int i = 0; i < permissions.length; ++i) {
            if (checkPermission2(context, permissions[i])) {
                return true;
            }
        }
        return false;
    }
}
