package com.galvonex.meeting.live.provider;

/**
 * Holds the host's live-meeting switch; live meetings are off until one is registered.
 */
public class LiveManager {

    private static LiveManager instance;

    private LiveEnableProvider enableProvider;

    public static synchronized LiveManager getInstance() {
        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    public LiveManager register(LiveEnableProvider provider) {
        this.enableProvider = provider;
        return this;
    }

    public boolean isEnable() {
        return enableProvider != null && enableProvider.isEnable();
    }
}
