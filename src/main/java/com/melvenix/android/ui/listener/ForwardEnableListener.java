package com.melvenix.android.ui.listener;

/**
 * Told whether the content of a picker can be forwarded.
 */
public interface ForwardEnableListener {
    void onForwardEnableChanged(boolean canForwardMsg);
}
