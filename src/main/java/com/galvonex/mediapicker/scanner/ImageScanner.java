/*
 * Loads all images through ImageQuery and groups them into MediaFolder lists by the config's
 * showMode. It extends the raw GalleryScanner type, so load returns the folder list typed as
 * Object.
 */
package com.galvonex.mediapicker.scanner;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.query.FolderGrouper;
import com.galvonex.mediapicker.query.ImageQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :查询全部图片
 */

public class ImageScanner extends GalleryScanner{

    private ImageQuery imageSource = new ImageQuery();

    @Override
    public Object load(GalleryMConfig config) {
        return loadFolders(config);
    }

    @Override
    public String getLoaderName() {
        // Returns the simple class name, here "ImageScanner".
        return getClass().getSimpleName();
    }

    public List<MediaFolder> loadFolders(GalleryMConfig config){

        ArrayList<BMediaFile> mediaFiles = new ArrayList<>();
        // The list starts empty, so grouping still gets a non-null list if no query runs.
        if (imageSource != null) mediaFiles = imageSource.query2();

        return FolderGrouper.group(mediaFiles, config.showMode);
    }



}
