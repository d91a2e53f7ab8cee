package com.galvonex.todonoticenew.stats;

import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.melvenix.android.util.FileTrackUtils;

/**
 * 按待办类型上报统计事件
 *
 */
public final class TodoNoticeTracker {
    private static SimpleArrayMap<Integer, String> toLaterEvents = new SimpleArrayMap<>();
    private static SimpleArrayMap<Integer, String> searchEvents;
    private static SimpleArrayMap<Integer, String> ignoreEvents;
    private static SimpleArrayMap<Integer, String> finishEvents;
    private static SimpleArrayMap<Integer, String> toDoneEvents;

    private static String showLaterEvent;
    private static String laterToContentEvent;

    static {
        toLaterEvents.put(0, "event_todo_notificationToLater");
        toLaterEvents.put(1, "event_todo_approvalToLater");
        toLaterEvents.put(-1, "event_todo_atToLater");

        searchEvents = new SimpleArrayMap<>();
        searchEvents.put(0, "event_todo_notificationSearch");
        searchEvents.put(1, "event_todo_approvalSearch");

        ignoreEvents = new SimpleArrayMap<>();
        ignoreEvents.put(0, "event_todo_notificationIgnore");
        ignoreEvents.put(1, "event_todo_approvalIgnore");
        ignoreEvents.put(-1, "event_todo_atIgnore");
        ignoreEvents.put(3, "event_todo_laterIgnore");

        finishEvents = new SimpleArrayMap<>();
        finishEvents.put(1, "event_todo_approvalFinish");
        finishEvents.put(3, "event_todo_laterFinish");

        toDoneEvents = new SimpleArrayMap<>();
        toDoneEvents.put(0, "event_todo_notificationToDone");
        toDoneEvents.put(1, "event_todo_approvalToDone");
        toDoneEvents.put(-1, "event_todo_atToDone");
        toDoneEvents.put(3, "event_todo_laterToDone");

        showLaterEvent = "event_todo_showLater";
        laterToContentEvent = "event_todo_laterToContent";
    }

    public static void reportToLater(int type) {
        // SimpleArrayMap.get returns null for a missing key, and TextUtils.isEmpty treats null as
        // empty, so an unknown type is silently dropped.
        String eventName = toLaterEvents.get(type);
        if (!TextUtils.isEmpty(eventName)) {
            FileTrackUtils.trackEvent(eventName);
        }
    }

    public static void reportSearch(int type) {
        // The search table has no entry for -1 or 3, so reportSearch with either type sends
        // nothing.
        String eventName = searchEvents.get(type);
        if (!TextUtils.isEmpty(eventName)) {
            FileTrackUtils.trackEvent(eventName);
        }
    }

    public static void reportIgnore(int type) {
        String eventName = ignoreEvents.get(type);
        if (!TextUtils.isEmpty(eventName)) {
            FileTrackUtils.trackEvent(eventName);
        }
    }

    public static void reportFinish(int type) {
        // finishEvents holds only keys 1 and 3, so reportFinish(0) or reportFinish(-1), for
        // example, tracks nothing.
        String eventName = finishEvents.get(type);
        if (!TextUtils.isEmpty(eventName)) {
            FileTrackUtils.trackEvent(eventName);
        }
    }

    public static void reportToDone(int type) {
        String eventName = toDoneEvents.get(type);
        if (!TextUtils.isEmpty(eventName)) {
            FileTrackUtils.trackEvent(eventName);
        }
    }

    public static void reportShowLater(int type) {
        // Only type 3 produces this event; any other type is ignored.
        if (type == 3) {
            FileTrackUtils.trackEvent(showLaterEvent);
        }
    }

    public static void reportLaterToContent(int type) {
        if (type == 3) {
            FileTrackUtils.trackEvent(laterToContentEvent);
        }
    }

}
