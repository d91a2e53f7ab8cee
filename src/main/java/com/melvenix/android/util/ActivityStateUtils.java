package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;

/**
 * Lifecycle checks on a context that may be an activity.
 */
public class ActivityStateUtils {
    public static boolean isFinishing(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
