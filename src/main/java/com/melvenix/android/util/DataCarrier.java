package com.melvenix.android.util;

/**
 * Hands one object (e.g. a selection list too large for an intent) from one screen to the next.
 */
public class DataCarrier {
    private static final DataCarrier INSTANCE = new DataCarrier();

    private Object data;

    public static DataCarrier getInstance() {
        return INSTANCE;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void clear() {
        data = null;
    }
}
