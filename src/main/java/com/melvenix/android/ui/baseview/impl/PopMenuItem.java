package com.melvenix.android.ui.baseview.impl;

/**
 * One entry of a drop-down menu: its text and icon resources (icon 0 for none).
 */
public class PopMenuItem {

    public final int textResId;
    public final int iconResId;

    public PopMenuItem(int textResId, int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }
}
