package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A local picture being prepared for sending: its original path, the path of the edited or
 * compressed copy shown (the thumb), the rotation to apply and its size in bytes.
 */
public class ImageUrl implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String originalUrl;
    private String thumbUrl;
    private int rotateDegree;
    private long size;

    public ImageUrl(String path) {
        this.originalUrl = path;
        this.thumbUrl = path;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
