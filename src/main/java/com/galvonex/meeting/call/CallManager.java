/*
 * Lazily created singleton whose constructor registers a CallListener with MeetingApi, so the
 * registration happens on the first getInstance call and only once.
 */
package com.galvonex.meeting.call;

import com.galvonex.meeting.common.provider.MeetingApi;

public class CallManager {
    private static CallManager instance;

    private CallManager() {
        MeetingApi.getInstance()
                .register(new CallListener());
    }

    public static CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /**
     * Does nothing itself; reaching it through getInstance is what creates the instance and its
     * registration.
     */
    public void prepare() {
    }
}
