package com.melvenix.android.util;

/**
 * The bus of the meeting banners and lists: the app's {@link EventBus}.
 */
public class BusProvider {

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.unregister(subscriber);
    }
}
