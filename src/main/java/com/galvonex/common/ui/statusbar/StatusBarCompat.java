package com.galvonex.common.ui.statusbar;

import android.content.Context;

/**
 * Status bar measures.
 */
public class StatusBarCompat {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
