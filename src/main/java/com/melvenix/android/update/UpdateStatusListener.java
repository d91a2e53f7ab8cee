package com.melvenix.android.update;

/** TODO core */
public interface UpdateStatusListener {
}
