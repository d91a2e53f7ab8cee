/*
 * Abstract media source: load builds a result from a GalleryMConfig, and getLoaderName reports a
 * name.
 */
package com.galvonex.mediapicker.scanner;

import com.galvonex.mediapicker.manage.GalleryMConfig;

/**
 * Description :查询图片、视频数据源
 */

public abstract class GalleryScanner <T>{

    public abstract T load(GalleryMConfig config);

    public abstract String getLoaderName();

}
