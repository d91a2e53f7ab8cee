package com.melvenix.android.data.entity;

import java.io.Serializable;

/**
 * An item of the emotion panel: a sticker (its name, the id of its file on the server, its place in
 * its package), an emoji, or the delete key (type -2), with the text it puts into the message.
 */
public class EmotionData implements Serializable {

    /** The panel's delete key. */
    public static final int TYPE_DELETE = -2;

    private int type;
    private String name;
    private String fileId;
    private String relativePath;
    private String info;

    public EmotionData(String name, String fileId, String relativePath, String info) {
        this.name = name;
        this.fileId = fileId;
        this.relativePath = relativePath;
        this.info = info;
    }

    public EmotionData(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getFileId() {
        return fileId;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getInfo() {
        return info;
    }
}
