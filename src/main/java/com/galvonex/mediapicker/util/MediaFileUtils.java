/*
 * Helpers over media-file lists. They find an item's index by path, find the only picture in a
 * list, delete files named in a map, and pick the picker title by showMode.
 */
package com.galvonex.mediapicker.util;

import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.mediapicker.PickerConstants;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import org.apache.commons.io.FileUtils;

import java.io.File;

import java.util.HashMap;
import java.util.List;

public class MediaFileUtils {

    /**
     * Matches by path with TextUtils.equals, so two null paths count as equal. Returns the first
     * match, or -1 for a null item or a null or empty list.
     */
    public static int indexOfFile(BMediaFile item, List<BMediaFile> files){
        if (!CollectionUtils2.isEmpty(files)&&item!=null){
            int find = -1;
            int size =files.size();
            for (int i = 0; i <size ; i++) {
                if (TextUtils.equals(files.get(i).getPath(), item.getPath())) {
                    find = i;
                    break;
                }
            }
            return find;
        }
        return -1;
    }

    /**
     * Returns an index only when exactly one element is a PictureFile. For example, [video,
     * picture, video] gives 1, while two pictures or none give -1.
     */
    public static int findSingleImageIndex(List<BMediaFile> origin){
        if (!CollectionUtils2.isEmpty(origin)){
            int imageCount=0;
            int index=-1;
            int size = origin.size();
            for (int i = 0; i <size ; i++) {
                final BMediaFile file = origin.get(i);
                if (file instanceof PictureFile){
                    imageCount++;
                    index=i;
                }
            }
            if (imageCount==1){
                return index;
            }
        }
        return -1;
    }

    /**
     * Each map value is treated as a file path and the keys are ignored. deleteQuietly swallows
     * failures. The map itself must not be null.
     */
    public static void deleteFiles(HashMap<String, String> addedFiles) {
        if (addedFiles.size() > 0) {
            for (String nk : addedFiles.values()) {
                FileUtils.deleteQuietly(new File(nk));
            }
        }
    }

    /**
     * 获取选择器的标题
     * 显示模式：1 图片和视频，2 视频，其它为图片
     */
    public static String getPickerTitle(int showMode){
        // Here mode 1 is mixed, 2 is video and any other value is images. FolderLoader instead
        // treats 0 as images and any other non-2 value as mixed.
        int resId;
        if(showMode == 1){
            resId = PickerConstants.StringIds.mp_image_and_video;
        }
        else if(showMode==2){
            resId = PickerConstants.StringIds.mp_all_videos;
        }
        else{
            resId = PickerConstants.StringIds.mp_all_images;
        }
        return CollectionUtils2.getString(resId);
    }
}
