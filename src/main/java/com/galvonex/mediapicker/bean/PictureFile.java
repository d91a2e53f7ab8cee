package com.galvonex.mediapicker.bean;

/**
 * A picture of the device's media: its display name and the URL or path of its thumbnail.
 */
public class PictureFile extends BMediaFile {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private String imgThumbUrl;
    private String headers;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The open token sent when the picture is loaded from the server.
     */
    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }
}
