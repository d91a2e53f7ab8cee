package com.melvenix.android.util;

/**
 * Hands a large result (a list of picked people) from one screen to the next without putting it in an intent.
 */
public class TransferDataHolder {

    private static final TransferDataHolder INSTANCE = new TransferDataHolder();

    private Object data;

    public static TransferDataHolder getInstance() {
        return INSTANCE;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
