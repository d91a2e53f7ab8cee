package com.melvenix.android.ui.callback;

/**
 * Told when a picker switches between single and multiple selection.
 */
public interface MultiModeCallback {
    void onMultiModeChanged(boolean multiMode);
}
