// Stands in for the touchgallery library's Picture bean (ru.truba.touchgallery), which is not served:
// a picture given by urls (thumbnail, middle, original) with its type and size.
package ru.truba.touchgallery.bean;

import java.io.Serializable;

public class Picture implements Serializable {

    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public String contentType;
    public long size_pic;
    public String fileName;
}
