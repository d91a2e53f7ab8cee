/*
 * Enumerates four open modes, each carrying a fixed integer code from 100 to 103.
 */
package com.galvonex.filemanager.api.core;

public enum OpenMode {
    ROOT(100), LOCAL(101), YZJ_OWN(102), CUSTOM(103);
    int value;

    OpenMode(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
