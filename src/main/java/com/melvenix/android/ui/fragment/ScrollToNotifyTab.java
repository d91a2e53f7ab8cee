package com.melvenix.android.ui.fragment;

/**
 * A home tab that scrolls to its notices when its tab is selected again.
 */
public interface ScrollToNotifyTab {

    void scrollToNotify();
}
