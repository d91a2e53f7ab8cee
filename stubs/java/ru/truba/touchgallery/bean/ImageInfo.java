// Stands in for the touchgallery library's ImageInfo bean (ru.truba.touchgallery), which is not served:
// one image shown in the gallery screen, with the fields the app reads and writes.
package ru.truba.touchgallery.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    public String mUrl;
    public String mSmallUrl;
    public String mContentType;
    public long mSize;
    public String idOnServer;
    /** 1 = a file on the server, -1 = a plain picture url, 0 = a message image. */
    public int fromServer;
    public int isGifType;
    public String localPath;
    public boolean isSecFile;
    public boolean isEncrypted;
    public String fileId;
    public String fileName;
    public String ext;
    public String time;
    public String ownerName;
    public String ownerId;
    public String msgId;
    private String groupId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
