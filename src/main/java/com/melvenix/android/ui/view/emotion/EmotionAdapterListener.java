package com.melvenix.android.ui.view.emotion;

/**
 * Lets the emotion pages stop the pager from paging (while an item is held).
 */
public interface EmotionAdapterListener {
    void onNoScrollChanged(boolean noScroll);
}
