package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.controller.HeaderController;

import java.io.Serializable;
import java.util.List;

/**
 * A chat message as received or stored. direction 1 is a message sent from this device; status 1
 * sent, 3 failed, 0 unread, 5 withdrawn.
 */
public class RecMessageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    public String groupId;
    public String fromUserId;
    public String toUserId;
    public String nickname;
    public String publicId;
    public String content;
    public int msgType;
    public int msgLen;
    public String sendTime;
    public int status;
    public int direction;
    public int isGif;
    public boolean isVideo;
    public boolean isImg;
    public boolean isMiddle;
    public String bgType;
    public boolean important;
    public boolean traceless;
    public String localPath;
    public String ext;
    public String paramJson;
    public String sendFailErrorMsg;
    public int syncFlag;
    public String solitaireJSON;
    public String translation;
    public String translationExtra;
    public int translationState;
    public List<?> quickExprs;
    public int replyCount;
    public int replyType;
    public String replyMsgId;
    public String replyRootMsgId;
    public String replyPersonId;
    public String replyPersonName;
    public String replySummary;
    public String replyTitle;
    public String replyImgUrl;
    public String replyURI;

    /**
     * Messages of others are shown on the left.
     */
    public boolean isLeftShow() {
        return direction != 1;
    }

    public boolean isReplyMsg() {
        return replyMsgId != null && replyMsgId.length() > 0;
    }

    public boolean isVideoMsg() {
        return isVideo;
    }

    public void setIsImg(boolean isImg) {
        this.isImg = isImg;
    }

    /**
     * Files (type 8) and images (type 4) can be saved to the cloud disk.
     */
    public boolean isShowCloudDisk() {
        return (msgType == 8 || msgType == 4) && !traceless;
    }

    /**
     * Messages can be forwarded merged in group and single chats (types 1 and 2), except traceless
     * ones and system notices.
     */
    public boolean isCanMerge(int groupType) {
        return (groupType == 1 || groupType == 2) && !traceless && msgType != 0 && msgType != 1;
    }

    /**
     * Sent messages and text messages can be marked, traceless ones cannot.
     */
    public boolean ifCanMark() {
        return !traceless && status != 5;
    }
}
