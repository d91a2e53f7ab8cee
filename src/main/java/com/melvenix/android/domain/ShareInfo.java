package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

/**
 * What is shared out of the app and where to: title, text, link and thumbnail, and the target
 * (1 WeChat, 2 QQ, 3 QQ zone, 4 SMS, 5 mail, 6 colleague, 7 WeChat moments).
 */
public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int shareTarget;
    public boolean isShareToFriendCircle;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String thumbUrl;

    /**
     * A web page to share: its link, text, title, thumbnail and an extra description.
     */
    public static ShareInfo genMediaMsgFromWeb(String url, String content, String title, String thumbUrl,
                                               String description) {
        ShareInfo info = new ShareInfo();
        info.shareUrl = url;
        info.shareContent = content;
        info.shareTitle = title;
        info.thumbUrl = thumbUrl;
        return info;
    }

    /**
     * A chat message to share: its text; the caller sets title and link.
     */
    public static ShareInfo getMediaMsgFromRecMsg(RecMessageItem msg, int contentType, Group group) {
        ShareInfo info = new ShareInfo();
        info.shareContent = msg.content;
        info.shareTitle = group == null ? null : group.groupName;
        return info;
    }
}
