package com.zennoria.meeting.app.request;

import java.io.Serializable;

/**
 * A screen being shared: the uid of the stream that carries it.
 */
public class ShareScreenModel implements Serializable {

    private final String screenUid;

    private ShareScreenModel(String screenUid) {
        this.screenUid = screenUid;
    }

    public static ShareScreenModel newInstance(String screenUid) {
        return new ShareScreenModel(screenUid);
    }

    public String getScreenUid() {
        return screenUid;
    }
}
