package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * A host activity with a floating button that its tabs show and hide.
 */
public interface MainTabHost {

    View getFloatingButton();

    void onFloatingButtonShown();

    void onFloatingButtonHidden();
}
