package com.galvonex.utils;

/**
 * A source of the device's open anonymous device id (OAID).
 */
public interface OaidProvider {

    /** Gets the OAID; empty when the device has none. */
    interface Callback {
        void onOaidResult(String oaid);
    }
}
