package com.dornemex.xuntong.lightapp.runtime.listener;

/**
 * Told when the page has loaded its list of common apps.
 */
public interface AppListListener {
    void onAppListLoaded();
}
