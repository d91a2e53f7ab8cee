package com.galvonex.utils;

/**
 * Process-wide switch that silences the app's own message sounds (while a meeting call rings).
 */
public class MuteManager {

    private static final MuteManager instance = new MuteManager();

    private volatile boolean muteEnabled;

    public static MuteManager getInstance() {
        return instance;
    }

    public void setMuteEnabled(boolean muteEnabled) {
        this.muteEnabled = muteEnabled;
    }

    public boolean isMuteEnabled() {
        return muteEnabled;
    }
}
