package com.melvenix.android.ui.homemain.menu;

import com.renhe.yzj.R;

/**
 * The home screen's bottom tabs: the key a module is created for, and the tab's title.
 */
public enum MenuType {
    MESSAGE("message", R.string.home_tab_message),
    WORKBENCH("workbench", R.string.home_tab_workbench),
    FEED("feed", R.string.home_tab_feed),
    CONTACTS("contacts", R.string.home_tab_contacts),
    APPLICATION("application", R.string.home_tab_application);

    private final String key;
    private final int titleRes;

    MenuType(String key, int titleRes) {
        this.key = key;
        this.titleRes = titleRes;
    }

    public String getKey() {
        return key;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
