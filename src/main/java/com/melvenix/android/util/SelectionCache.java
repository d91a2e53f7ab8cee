package com.melvenix.android.util;

/**
 * Hands a picker's result (too big for an intent) to the screen that opened it.
 */
public class SelectionCache {

    private static final SelectionCache instance = new SelectionCache();

    private Object data;

    public static SelectionCache getInstance() {
        return instance;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void clear() {
        data = null;
    }
}
