package com.melvenix.android.data.entity;

import java.io.Serializable;

/**
 * A sticker: its name, the id of its file on the server, its place in its package and the text
 * sent with it.
 */
public class EmotionData implements Serializable {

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
