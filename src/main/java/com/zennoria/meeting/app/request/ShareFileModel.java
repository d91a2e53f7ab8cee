package com.zennoria.meeting.app.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * A file shared in a room: who uploaded and who shows it, its conversion state (0 converting,
 * 1 failed, 2 done) and its page images.
 */
public class ShareFileModel implements IProguardKeeper {

    private String id;
    private String userId;
    private String shareUserId;
    private int status;
    private List<String> urlList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public boolean isConverting() {
        return status == 0;
    }

    public boolean isFail() {
        return status == 1;
    }

    public boolean isSuccess() {
        return status == 2;
    }

    public boolean isSharedByMe() {
        return Me.get().isCurrentMe(shareUserId);
    }

    public List<String> getUrlList() {
        return urlList;
    }
}
