/*
 * Queries images and videos separately and merges them into one folder list with
 * FolderGrouper.groupWithVideos, using the config's showMode. Unlike VideoScanner, it sets no
 * duration range on its VideoQuery, so the config's video duration limits are not applied here.
 */
package com.galvonex.mediapicker.scanner;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.query.FolderGrouper;
import com.galvonex.mediapicker.query.ImageQuery;
import com.galvonex.mediapicker.query.VideoQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :查询全部文件夹
 */

public class MixedScanner extends GalleryScanner{

    private ImageQuery imageSource = new ImageQuery();
    private VideoQuery videoSource = new VideoQuery();

    @Override
    public Object load(GalleryMConfig config) {
        return loadFolders(config);
    }

    @Override
    public String getLoaderName() {
        return getClass().getSimpleName();
    }

    /**
     * Images are queried before videos, and each list starts empty so grouping always receives two
     * lists.
     */
    public List<MediaFolder> loadFolders(GalleryMConfig config){

        ArrayList<BMediaFile> imageFiles = new ArrayList<>();
        if (imageSource != null) imageFiles = imageSource.query2();

        ArrayList<BMediaFile> videoFiles = new ArrayList<>();
        if (videoSource != null) videoFiles = videoSource.query2();

        return FolderGrouper.groupWithVideos(imageFiles, videoFiles, config.showMode);
    }

}
