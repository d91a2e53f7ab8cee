package com.melvenix.android.ui.push;

/**
 * Receives the Xiaomi push SDK's callbacks; keeps the last error the SDK reported.
 */
public class XiaoMiMessageReceiver {

    public static volatile String errorMessage;
}
