package com.melvenix.android.update;

/**
 * Progress of an app update: a status code of the check or the download, with a text to show
 * when there is one.
 */
public interface UpdateStatusListener {

    void onUpdateStatus(String text, int status);

    default void onStatus(int status) {
        onUpdateStatus(null, status);
    }
}
