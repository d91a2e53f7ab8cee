/*
 * Grid cell for a video: binding shows a duration label and a thumbnail loaded from the file. Taps
 * on the whole cell or on the check area go to the listener as an open or a select, with the item
 * read from the view's tag. Check-state drawing works as it does for pictures, and no edited map
 * is applied here, since the base hook stays a no-op.
 */
package com.galvonex.mediapicker.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.TimeStringParser;
import com.galvonex.mediapicker.PickerConstants.DrawableIds;
import com.galvonex.mediapicker.PickerConstants.ViewIds;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.listener.MediaItemListener;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 视频列表
 */

public class VideoHolder extends ItemBinder {

    public ImageView picView;
    public TextView checkText;
    public ImageView checkIcon;
    public TextView durationText;
    public View rootLayout;
    public View selectArea;

    private MediaItemListener listener;

    public VideoHolder(@NonNull View itemView, MediaItemListener listener) {
        super(itemView);
        this.listener = listener;
        picView = itemView.findViewById(ViewIds.ivPic);
        checkIcon = itemView.findViewById(ViewIds.ivCheck);
        rootLayout = itemView.findViewById(ViewIds.rootLayout);
        selectArea = itemView.findViewById(ViewIds.rlSelect);
        checkText = itemView.findViewById(ViewIds.tvCheck);
        durationText = itemView.findViewById(ViewIds.tvDuration);
        selectArea.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void setItemSize(int[] size) {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        rootLayout.setLayoutParams(params);
    }

    void bindVideo(BMediaFile media) {
        // Pattern mm:ss gives minutes and seconds; the formatter is handed to
        // TimeStringParser.formatDuration along with the raw duration.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        durationText.setText(TimeStringParser.formatDuration(media.getDuration(), sdf));

        // Loads the thumbnail through a file URI built from the path rather than from the raw path
        // string.
        ImageLoader.display(itemView.getContext(), UriUtils.fromFile(new File(media.getPath())),
                picView, DrawableIds.image_default_pic, DrawableIds.dm_img_forpic_default_mp);
    }

    @Override
    void bindItem(Object item) {
        BMediaFile media = (BMediaFile) item;
        bindVideo(media);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The item is read from the view tag under tag_media_item_data, so it is null if the
            // adapter stored nothing there.
            BMediaFile item = (BMediaFile) itemView.getTag(ViewIds.tag_media_item_data);
            if (v == rootLayout) {
                listener.onItemClick(item, getAdapterPosition(), v);
            } else if (v == selectArea) {
                listener.onItemClickWithBinder(item, getAdapterPosition(), v, this);
            }
        }
    }

    @Override
    public void updateCheckState(boolean added, boolean toEnd, int selectedPos) {
        // toEnd shows only a checked or unchecked icon; otherwise selectedPos becomes the badge
        // text and removal blanks it, and that branch leaves visibility as it was last set.
        if (toEnd) {
            checkText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(added ?
                    DrawableIds.common_select_check :
                    DrawableIds.common_select_uncheck);
        } else {
            if (added) { //选择状态
                checkText.setText(String.valueOf(selectedPos));
                checkText.setBackgroundResource(DrawableIds.bg_theme_galley_checked_mp);
                checkIcon.setImageResource(DrawableIds.common_select_check);
            } else {//删除状态
                checkText.setText("");
                checkText.setBackgroundResource(DrawableIds.bg_gallery_item_uncheck_mp);
                checkIcon.setImageResource(DrawableIds.common_select_uncheck);
            }
        }
    }
}
