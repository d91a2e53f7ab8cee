package com.melvenix.android.util;

import android.content.Context;

/**
 * dp to pixels on the given screen.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
