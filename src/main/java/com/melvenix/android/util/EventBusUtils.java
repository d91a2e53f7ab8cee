package com.melvenix.android.util;

/**
 * Static access to the app's {@link EventBus}.
 */
public class EventBusUtils {

    public static void post(Object event) {
        EventBus.post(event);
    }

    public static void register(Object subscriber) {
        EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.unregister(subscriber);
    }
}
