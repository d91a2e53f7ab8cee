/*
 * RecyclerView adapter for the media grid of one folder, with an optional leading capture cell.
 * When hasCapture is true, position 0 is the capture cell and position n shows files[n-1];
 * getItemCount, getItemViewType and getFile all apply this offset and must stay in step. View
 * types 100, 101 and 102 select capture, video and image holders. Each holder gets the shared
 * square size, the item listener, the edits map and a check state derived from the presenter's
 * selected list.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.presenter.GalleryPresenter;
import com.galvonex.mediapicker.listener.MediaItemListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.ui.holder.ItemBinder;
import com.galvonex.mediapicker.ui.holder.PictureHolder;
import com.galvonex.mediapicker.ui.holder.RootClickHolder;
import com.galvonex.mediapicker.ui.holder.VideoHolder;
import com.galvonex.mediapicker.util.MediaFileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选媒体文件适配器
 */
public class MediaAdapter extends RecyclerView.Adapter {

    private List<BMediaFile> files;

    /**
     * Width and height in pixels, always set to the same value.
     */
    private int[] itemSize = new int[2];

    private HashMap<String, String> imageEdits = new HashMap<>();

    private GalleryPresenter picker;

    private GalleryMConfig config;

    private MediaItemListener itemListener;
    

    public MediaAdapter(GalleryPresenter picker, List<BMediaFile> files) {

        this.files = files;
        this.picker = picker;
        config = this.picker.getPickConfig();


        // Four columns: screen width minus 15dp, divided by 4 with integer division; e.g. 1080px
        // wide with 15dp as 45px gives (1080 - 45) / 4 = 258.
        int size = (DensityUtils.getScreenWidth(MelvenixApplication.getContext()) - DensityUtils.dip2px(MelvenixApplication.getContext(), 15.0F)) / 4;
        itemSize[0] = itemSize[1] = size;

    }

    @NonNull
    public ItemBinder<BMediaFile> createMediaViewHolder(@NonNull ViewGroup parent, int viewType) {

        ItemBinder<BMediaFile> itemBinder;

        // 100 is the capture cell, 101 a video, and anything else, including the default type from
        // getItemViewType's fallback, gets the image holder.
        if (viewType == 100) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_capture, parent, false);
            // The listener is passed in when a holder is created, so calling setItemListener later
            // does not reach holders that already exist.
            itemBinder = new RootClickHolder(itemView, itemListener);

        } else if (viewType == 101) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_video, parent, false);
            itemBinder = new VideoHolder(itemView, itemListener);

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
            itemBinder = new PictureHolder(itemView, itemListener);

        }

        itemBinder.setItemSize(itemSize);

        return itemBinder;
    }


    public void setItemListener(MediaItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void bindMediaViewHolder(@NonNull ItemBinder<BMediaFile> holder, int position) {


        BMediaFile file = getFile(position);
        if (file != null) {

            holder.itemView.setTag(R.id.tag_media_item_data, file);

            // Every holder receives the adapter's own map, which setImageEdits refills in place
            // rather than replacing.
            holder.setEditedMap(imageEdits);

            holder.bind(file);

            // Position of this file in the presenter's selection, or -1 when it isn't selected.
            int indexOfFile = MediaFileUtils.indexOfFile(file, picker.getSelectedMedia());
            boolean isChecked = indexOfFile != -1;
            if (config.singleType) {
                holder.updateCheckState(true, isChecked, 0);
            } else {
                // In multi-select the badge shows the 1-based selection order: the third pick
                // (index 2) shows 3; an unselected file (-1 + 1 = 0) is raised to 1 by Math.max.
                holder.updateCheckState(false, isChecked, Math.max(1, indexOfFile + 1));
            }

        }
    }

    public boolean hasCapture() {

        // The capture cell appears only when capture is enabled and showMode isn't 2; a null
        // config means no capture cell.
        return config != null && config.enableCapture && config.showMode != 2;
    }

    public void setFiles(List<BMediaFile> items) {
        this.files = items;
        notifyDataSetChanged();
    }


    public int getItemCount() {

        // The capture cell adds one row: 10 files with capture give 11, and an empty or null list
        // with capture still gives 1.
        int count = hasCapture() ? 1 : 0;
        if (CollectionUtils2.isEmpty(files)) {
            return count;
        }

        if (count != 0) {
            return files.size() + 1;
        }
        return files.size();
    }

    public int getItemViewType(int position) {

        if (hasCapture() && position == 0) {
            return 100;

        } else {

            BMediaFile media = getFile(position);
            if (media != null) {

                if (media instanceof VideoFile) {
                    return 101;
                }
                return 102;
            }
        }

        // Reached only when no file maps to the position, e.g. when the list is empty.
        return super.getItemViewType(position);
    }


    /**
     * Clears the list passed to the constructor or setFiles, so the caller's list is emptied too,
     * not only this adapter's reference.
     */
    public void onRelease() {

        if (imageEdits != null) {
            imageEdits.clear();
            imageEdits = null;

        }
        if (files != null) {
            files.clear();
            files = null;

        }
    }

    /**
     * 获取对应下标的图片
     */
    public BMediaFile getFile(int index) {

        if (CollectionUtils2.isEmpty(files)) {
            return null;
        }
        if (hasCapture()) {

            // Position 0 is the capture cell and has no file; later positions shift back by one.
            return index == 0 ? null : files.get(index - 1);
        }
        return files.get(index);
    }


    /**
     * 设置编辑的图片
     */
    public void setImageEdits(Map<String, String> changeMap) {
        // A null map keeps the current edits; otherwise the contents are replaced in place.
        if (changeMap == null) {
            return;
        }
        imageEdits.clear();
        imageEdits.putAll(changeMap);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createMediaViewHolder, which always
        // returns an ItemBinder.
        bindMediaViewHolder((ItemBinder<BMediaFile>) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }
}
