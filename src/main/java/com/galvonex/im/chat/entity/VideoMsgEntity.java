package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A video message: a file whose param adds the preview image id. bCompressing is set while the
 * video is compressed before upload.
 */
public class VideoMsgEntity extends FileMsgEntity {

    public String previewId;
    public boolean bCompressing;

    public VideoMsgEntity() {
    }

    public VideoMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    public void parseParam() {
        super.parseParam();
        JSONObject json = paramObject();
        if (json == null) {
            return;
        }
        previewId = json.optString("previewId");
    }
}
