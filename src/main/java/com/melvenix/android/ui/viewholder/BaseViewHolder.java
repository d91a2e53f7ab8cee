package com.melvenix.android.ui.viewholder;

/**
 * A part of a screen that finds and drives its own views: created with the screen, released with
 * it.
 */
public abstract class BaseViewHolder {

    public void onCreateView() {
        initViews();
    }

    public abstract void initViews();

    public void onDestroyView() {
    }
}
