package com.melvenix.android.image;

import com.dornemex.eas.eclite.controller.ImageController;
import com.melvenix.android.util.UrlUtils;

/**
 * Addresses of message images on the server (getFile.action by message id), with the wanted size.
 */
public class ImageHelper {

    public static String getImageUrl(ImageController.Image image) {
        StringBuilder url = new StringBuilder(UrlUtils.buildUrl("xuntong/ecLite/convers/getFile.action"))
                .append("?msgId=").append(image.msgId);
        if (image.width > 0 && image.height > 0) {
            url.append("&width=").append(image.width).append("&height=").append(image.height);
        }
        if (image.isGif == 1) {
            url.append("&isGif=1");
        }
        return url.toString();
    }
}
