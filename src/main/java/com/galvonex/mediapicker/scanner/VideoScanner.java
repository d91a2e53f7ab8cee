/*
 * Loads videos through VideoQuery, limited to the config's duration range, and groups them with
 * FolderGrouper.groupVideos by showMode. load returns that list typed as Object because the class
 * extends raw GalleryScanner.
 */
package com.galvonex.mediapicker.scanner;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.query.FolderGrouper;
import com.galvonex.mediapicker.query.VideoQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :查询全部视频
 */

public class VideoScanner extends GalleryScanner{

    private VideoQuery videoSource = new VideoQuery();

    @Override
    public Object load(GalleryMConfig config) {
        return loadFolders(config);
    }

    @Override
    public String getLoaderName() {
        return getClass().getSimpleName();
    }

    public List<MediaFolder> loadFolders(GalleryMConfig config){

        ArrayList<BMediaFile> mediaFiles = new ArrayList<>();
        if (videoSource != null) {
            // The range is set on every load before query2 runs, so each call uses the range of
            // the config it is given.
            videoSource.setDurationRange(config.minVideoDuration, config.maxVideoDuration);
            mediaFiles = videoSource.query2();
        }

        return FolderGrouper.groupVideos(mediaFiles, config.showMode);
    }



}
