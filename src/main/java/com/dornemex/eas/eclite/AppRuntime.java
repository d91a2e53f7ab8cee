package com.dornemex.eas.eclite;

import java.util.Locale;

/**
 * Runtime state of the app that lists depend on: when the language changes while a chat is open, its
 * rows (and their texts) have to be rebuilt.
 */
public class AppRuntime {
    private static Locale lastLocale = Locale.getDefault();

    /**
     * True once after the language changed since the last call.
     */
    public static synchronized boolean needsRefresh() {
        Locale current = Locale.getDefault();
        boolean changed = !current.equals(lastLocale);
        lastLocale = current;
        return changed;
    }
}
