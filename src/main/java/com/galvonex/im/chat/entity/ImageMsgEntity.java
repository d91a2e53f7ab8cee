package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An image message (type 4, or a file of an image type): besides the file fields the param keeps
 * the picture's width and height once known.
 */
public class ImageMsgEntity extends FileMsgEntity {

    public int width;
    public int height;

    public ImageMsgEntity() {
    }

    public ImageMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    public void parseParam() {
        super.parseParam();
        JSONObject json = paramObject();
        if (json == null) {
            return;
        }
        width = json.optInt("width", json.optInt("picWidth"));
        height = json.optInt("height", json.optInt("picHeight"));
    }
}
