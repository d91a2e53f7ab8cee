package com.melvenix.android.ui.baseview.impl;

import android.content.Context;

/**
 * One entry of an action popup: its title (string resource and text), an optional icon and a check mark.
 */
public class ActionItem {
    public final int mTitleRes;
    public final String mTitle;
    public final int mIconRes;
    public boolean mChecked;

    public ActionItem(Context context, int titleRes) {
        this(context, titleRes, 0);
    }

    public ActionItem(Context context, int titleRes, int iconRes) {
        mTitleRes = titleRes;
        mTitle = context.getString(titleRes);
        mIconRes = iconRes;
    }
}
