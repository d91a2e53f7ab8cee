package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Told when the workbench page folds or unfolds its header.
 */
public interface CloudOfficeCallback {
    void onFold();

    void onUnfold();
}
