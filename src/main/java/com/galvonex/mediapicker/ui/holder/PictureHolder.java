/*
 * Grid cell for a picture: binding shows the image, swapping in the edited copy's path when the
 * edited map has one. Taps are forwarded to the listener as an open (whole cell) or a select
 * (check area), and the item passed along is read from the view's tag rather than kept from
 * binding. updateCheckState draws the check either as a plain icon or as a numbered badge.
 */
package com.galvonex.mediapicker.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.mediapicker.PickerConstants.DrawableIds;
import com.galvonex.mediapicker.PickerConstants.ViewIds;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.listener.MediaItemListener;

import java.util.HashMap;

public class PictureHolder extends ItemBinder {

    public ImageView picView;
    public TextView checkText;
    public ImageView checkIcon;
    public View rootLayout;
    public View selectArea;

    private MediaItemListener listener;
    /**
     * Null until setEditedMap is called, in which case original paths are shown.
     */
    private HashMap<String, String> editedMap;

    public PictureHolder(@NonNull View itemView, MediaItemListener listener) {
        super(itemView);
        this.listener = listener;
        picView = itemView.findViewById(ViewIds.ivPic);
        checkIcon = itemView.findViewById(ViewIds.ivCheck);
        rootLayout = itemView.findViewById(ViewIds.rootLayout);
        selectArea = itemView.findViewById(ViewIds.rlSelect);
        checkText = itemView.findViewById(ViewIds.tvCheck);
        rootLayout.setOnClickListener(this);
        selectArea.setOnClickListener(this);
    }

    @Override
    public void setItemSize(int[] size) {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        rootLayout.setLayoutParams(params);
    }

    void bindPicture(BMediaFile media) {
        String path = media.getPath();
        // Looks up by the original path, so an edited image displays in place of the file it came
        // from.
        if (editedMap != null && editedMap.size() > 0) {
            if (editedMap.containsKey(path)) {
                path = editedMap.get(path);
            }
        }

        // A GIF mime type uses the loader overload with false and one placeholder; every other
        // type passes both default drawables.
        if ("image/gif".equals(media.getMime())) {
            ImageLoader.display(itemView.getContext(), false, path, picView, DrawableIds.image_default_pic);
        } else {
            ImageLoader.display(itemView.getContext(), path, picView, DrawableIds.image_default_pic, DrawableIds.dm_img_forpic_default_mp);
        }
    }

    @Override
    void bindItem(Object item) {
        BMediaFile media = (BMediaFile) item;
        bindPicture(media);
    }


    @Override
    public void setEditedMap(HashMap editedMap) {
        // Keeps the same map instance, so later changes to it show on the next bind.
        super.setEditedMap(editedMap);
        this.editedMap = editedMap;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The item is whatever object the adapter stored under tag_media_item_data, so it is
            // null if nothing was stored.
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
        // toEnd hides the number and shows only a checked or unchecked icon; otherwise selectedPos
        // becomes the badge text on the checked background, and removal blanks it. That branch
        // never changes visibility, so it keeps whatever visibility was last set.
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
