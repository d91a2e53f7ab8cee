package com.melvenix.android.util;

/**
 * The app's event bus: the default greenrobot EventBus. Subscribers mark their handlers with
 * {@link org.greenrobot.eventbus.Subscribe}.
 */
public class EventBus {

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getBus() {
        return getDefault();
    }

    public static void post(Object event) {
        getDefault().post(event);
    }

    /**
     * Registers the subscriber once; a second call is ignored.
     */
    public static void register(Object subscriber) {
        if (!getDefault().isRegistered(subscriber)) {
            getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (getDefault().isRegistered(subscriber)) {
            getDefault().unregister(subscriber);
        }
    }
}
