/*
 * Builds the picker's folder list from image and video items. It merges all items and sorts them
 * newest first, adds summary folders depending on showMode, then adds one folder per bucket id.
 * Finally it sorts the folders by rank. group and groupVideos call groupWithVideos, passing null
 * for the videos or the images.
 */
package com.galvonex.mediapicker.query;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.mediapicker.PickerConstants;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.VideoFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderGrouper {

    public static List<MediaFolder> group(ArrayList<BMediaFile> items,int showMode) {
        return groupWithVideos(items,null,showMode);
    }

    // 显示模式：0 图片，1 图片和视频，2 视频；封面类型：4097 图片，4098 视频
    public static List<MediaFolder> groupWithVideos(ArrayList<BMediaFile> images,ArrayList<BMediaFile> videos,int showMode) {
        // Keyed by folder id. Summary folders use -1 for mixed, -2 for all images and -3 for all
        // videos. Bucket folders use each item's own bucket id.
        Map<Integer, MediaFolder> folderMap = new HashMap<>();
        boolean showVideo = !CollectionUtils2.isEmpty(videos);
        ArrayList<BMediaFile> allItems = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(images)){
            allItems.addAll(images);
        }
        if (showVideo){
            allItems.addAll(videos);
        }
        //经过合并后的集合按照时间排序
        Collections.sort(allItems, new Comparator<BMediaFile>() {
            @Override
            public int compare(BMediaFile t0, BMediaFile t1) {
                return Long.compare(t1.getDateToken(),t0.getDateToken());
            }
        });

        //如果需要同时支持展示图片和视频，创建一个最新的目录，最新目录是所有图片和视频以时间进行排列的一个概览
        if (!CollectionUtils2.isEmpty(allItems) && showMode == 1) {

            final BMediaFile coverModel = allItems.get(0);
            MediaFolder newFolders = new MediaFolder(-1, CollectionUtils2.getString(PickerConstants.StringIds.mp_image_and_video), coverModel.getPath(), allItems);
            //最新目录的优先级最高
            newFolders.setRank(101);
            newFolders.setCoverType(coverModel instanceof VideoFile? 4098:4097);
            folderMap.put(newFolders.getFolderId(), newFolders);
        }

        //所有视频目录，此目录下将所有的视频添加在了一起
        if (
                (!CollectionUtils2.isEmpty(videos)) &&
                        (showMode == 2 || showMode == 1)) {

            MediaFolder videoFolder = new MediaFolder(-3, CollectionUtils2.getString(PickerConstants.StringIds.mp_all_videos), videos.get(0).getPath(), videos);
            videoFolder.setRank(100);
            videoFolder.setCoverType(4098);
            folderMap.put(videoFolder.getFolderId(), videoFolder);
        }

        //所有图片目录，此目录下将所有的图片添加在了一起
        if (!CollectionUtils2.isEmpty(images) && showMode == 0) {
            MediaFolder imageFolder = new MediaFolder(-2, CollectionUtils2.getString(PickerConstants.StringIds.mp_all_images), images.get(0).getPath(), images);
            imageFolder.setRank(100);
            imageFolder.setCoverType(4097);
            folderMap.put(imageFolder.getFolderId(), imageFolder);
        }

        //按图片所在的相册目录创建正常的目录集合
        if (!CollectionUtils2.isEmpty(images)) {
            int len = images.size();
            for (int i = 0; i < len; i++) {
                BMediaFile item = images.get(i);
                final int folderId = item.getFolderId();
                MediaFolder folder = folderMap.get(folderId);
                if (folder == null) {
                    folder = new MediaFolder(folderId, item.getFolderName(), item.getPath(), new ArrayList<BMediaFile>());
                }
                folder.setCoverType(4097);
                ArrayList<BMediaFile> items = folder.getMediaFileList();
                items.add(item);
                folder.setMediaFileList(items);
                folderMap.put(folderId, folder);
            }
        }

        //仅视频模式下，按视频所在的相册目录创建正常的目录集合
        if (!CollectionUtils2.isEmpty(videos) && showMode == 2) {
            int len = videos.size();
            for (int i = 0; i < len; i++) {
                BMediaFile item = videos.get(i);
                final int folderId = item.getFolderId();
                MediaFolder folder = folderMap.get(folderId);
                if (folder == null) {
                    folder = new MediaFolder(folderId, item.getFolderName(), item.getPath(), new ArrayList<BMediaFile>());
                }
                folder.setCoverType(4098);
                ArrayList<BMediaFile> items = folder.getMediaFileList();
                items.add(item);
                folder.setMediaFileList(items);
                folderMap.put(folderId, folder);
            }
        }

        List<MediaFolder> folders = new ArrayList<>();

        // HashMap iteration order is unspecified. The stable rank sort fixes the summary folders
        // at the top, but bucket folders, all at rank 0, stay in map order. In mode 1 the result
        // is the mixed folder (101), all videos (100), then the buckets.
        for (Integer key : folderMap.keySet()) {
            folders.add(folderMap.get(key));
        }

        //按照目录的优先级（最新目录优先级最高）降序排列
        if (!CollectionUtils2.isEmpty(folders)) {
            Collections.sort(folders);
        }

        return folders;
    }

    /**
     * 视频分类
     */
    public static List<MediaFolder> groupVideos(ArrayList<BMediaFile> videos,int showMode) {
        return groupWithVideos(null,videos,showMode);
    }
}
