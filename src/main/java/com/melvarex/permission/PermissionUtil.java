/*
 * Checks single permissions and combines those checks into all-of and any-of tests over an array,
 * stopping at the first result that settles the answer.
 */
package com.melvarex.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvarex.x.log.SWLog;

import java.lang.reflect.Method;

public class PermissionUtil {


    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted rather than throwing.
        if (context == null) {
            return false;
        }
        // 6.0以上做特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, Context.checkSelfPermission is called through reflection; any
            // failure there is logged and treated as not granted.
            try {
                Class<?> contextClazz = Class.forName("android.content.Context");
                Method method = contextClazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Throwable t) {
                SWLog. tag("e").w(t, "permissionCheck fail");
                return false;
            }
        } else {
            // Before API 23 the package manager is asked about this app's own package.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有全部权限。
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // An empty array returns true and a null array throws NullPointerException; for {A, B}
        // with A denied, the method returns false without checking B.
        for (int i = 0; i < permissions.length; i++) {
            if (!PermissionUtil.hasPermission(context, permissions[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否任何一个权限存在。
     */
    public static boolean hasAnyPermission(Context context, String[] permissions) {
        // An empty array returns false; the loop returns true at the first granted permission.
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtil.hasPermission(context, permissions[i])) {
                return true;
            }
        }
        return false;
    }
}
