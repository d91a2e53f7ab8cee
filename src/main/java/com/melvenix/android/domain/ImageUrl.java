package com.melvenix.android.domain;

/**
 * A local picture being prepared for sending: its original path, the path of the edited or
 * compressed copy shown (the thumb), the rotation to apply and its size in bytes.
 * It is an image attachment, so sign-in photos can be handed on as {@link StatusAttachment}.
 */
public class ImageUrl extends StatusAttachment {

    private static final long serialVersionUID = 1L;

    private int rotateDegree;

    public ImageUrl(String path) {
        setType(AttachmentType.IMAGE);
        setOriginalUrl(path);
        setThumbUrl(path);
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
