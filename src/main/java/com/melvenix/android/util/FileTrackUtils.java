package com.melvenix.android.util;

import com.galvonex.logsdk.AppLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Usage statistics: each event (with an optional label or parameters) is written to the "track"
 * log category. Events sent "once" are written only once per process, until {@link #resetTrack}.
 */
public class FileTrackUtils {

    private static final String CATEGORY = "track";
    private static final Set<String> sentOnce = Collections.synchronizedSet(new HashSet<String>());

    public static void trackEvent(String event) {
        AppLog.writeCategory(CATEGORY, event);
    }

    public static void trackEventWithParams(String event, Map<String, String> params) {
        AppLog.writeCategory(CATEGORY, event + " " + params);
    }

    public static void trackEventWithValue(String event, String label, String value) {
        AppLog.writeCategory(CATEGORY, event + " " + label + "=" + value);
    }

    public static void traceEvent(String event) {
        trackEvent(event);
    }

    public static void traceEvent(String event, String label) {
        AppLog.writeCategory(CATEGORY, event + " " + label);
    }

    public static void traceEventOnce(String event) {
        if (sentOnce.add(event)) {
            trackEvent(event);
        }
    }

    public static void traceEventWithParams(String event, Map<String, String> params) {
        trackEventWithParams(event, params);
    }

    public static void traceEventWithParams(String event, String label, String value) {
        trackEventWithValue(event, label, value);
    }

    public static void traceSimpleEvent(String event) {
        trackEvent(event);
    }

    public static void track(String event) {
        trackEvent(event);
    }

    public static void track(int event) {
        trackEvent(String.valueOf(event));
    }

    public static void trackClick() {
        trackEvent("click");
    }

    public static void trackClick(String target) {
        traceEvent("click", target);
    }

    public static void trackTab(String tab) {
        traceEvent("tab", tab);
    }

    public static void trackRelocate() {
        trackEvent("checkin_relocate");
    }

    public static void trackSettings() {
        trackEvent("checkin_settings");
    }

    public static void trackCheckInStats() {
        trackEvent("checkin_stats");
    }

    public static void report(String event, Map<String, String> params) {
        trackEventWithParams(event, params);
    }

    public static void reportSimple(String event) {
        trackEvent(event);
    }

    public static void resetTrack() {
        sentOnce.clear();
    }
}
