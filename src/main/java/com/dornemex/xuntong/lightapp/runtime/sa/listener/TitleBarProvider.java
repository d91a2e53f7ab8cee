package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import com.melvenix.android.ui.view.TitleBar;

/**
 * The light app's title bar as the page's title bar calls see it.
 */
public interface TitleBarProvider {

    TitleBar getTitleBar();

    int getTitleBgColor();

    void setTitleBarVisible(boolean visible);

    void refreshMenu();

    void setTopTitle(String title);
}
