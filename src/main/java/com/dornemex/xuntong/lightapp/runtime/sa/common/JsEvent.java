package com.dornemex.xuntong.lightapp.runtime.sa.common;

import java.util.Locale;

/**
 * Events sent from the app to the pages of the web screen; a page hears one under its name,
 * {@link #toString} (camel case, for example "appBack").
 */
public enum JsEvent {
    APPEAR, DISAPPEAR, APP_BACK, CARD_UPDATE, KEYBOARD_CHANGE, NETWORK_AVAILABLE, NETWORK_DIS_AVAILABLE,
    SCROLL_TO_NOTIFY, TITLE_DOUBLE_CLICK, WORK_BENCH_COMMON_APP_CHANGE, WORK_BENCH_PORTAL_CHANGE;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String part : name().toLowerCase(Locale.US).split("_")) {
            sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return sb.toString();
    }
}
