package com.melvenix.android.util;

/**
 * Counts taps on menu items of apps for the usage statistics.
 */
public class ClickTracker {

    public static void record(String appId, String itemId) {
        FileTrackUtils.traceEventWithParams("menu_item_click", appId, itemId);
    }
}
