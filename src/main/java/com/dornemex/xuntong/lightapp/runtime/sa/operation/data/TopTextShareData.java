package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The top text to share: its lines, the background image and the image used when that fails.
 */
public class TopTextShareData {
    public String[] text;
    public String imageUrl;
    public String defaultImageUrl;
}
