/*
 * Callbacks for a click on a media item, with a variant that also receives the ItemBinder bound to
 * the clicked view.
 */
package com.galvonex.mediapicker.listener;

import android.view.View;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.holder.ItemBinder;

/**
 * 图片和视频等Item的交互事件监听
 */
public interface MediaItemListener {
    void onItemClick(BMediaFile item, int pos, View view);

    void onItemClickWithBinder(BMediaFile item, int pos, View view, ItemBinder<BMediaFile> binder);
}
