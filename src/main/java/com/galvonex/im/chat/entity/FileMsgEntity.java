package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A file message (types 8, 10 and 15): the param holds file_id, name, ext, size, ftype, the upload
 * date and, for stickers, emojiType. percent is the local upload progress.
 */
public class FileMsgEntity extends RecMessageItem {

    public String fileId;
    public String name;
    public String ext;
    public String size;
    public int ftype;
    public String uploadDate;
    public String emojiType;
    public int percent;

    public FileMsgEntity() {
    }

    public FileMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }

    public void parseParam() {
        JSONObject json = paramObject();
        if (json == null) {
            return;
        }
        fileId = json.optString("file_id", json.optString("fileId"));
        name = json.optString("name");
        ext = json.optString("ext");
        size = json.optString("size");
        ftype = json.optInt("ftype");
        uploadDate = json.optString("uploadDate");
        emojiType = json.optString("emojiType");
    }

    /**
     * A sticker sent in its original form cannot be previewed or collected as an image.
     */
    public boolean isOriginalEmoji() {
        return "original".equals(emojiType);
    }

    JSONObject paramObject() {
        if (paramJson == null || paramJson.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(paramJson);
        } catch (Exception e) {
            return null;
        }
    }
}
