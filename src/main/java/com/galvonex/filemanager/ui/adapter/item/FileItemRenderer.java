/*
 * Binds a file row (type 101) of item_simple_file: name, formatted size, modification day and
 * minute, a type icon or thumbnail, and the check mark. A tap on the row root calls
 * onFileItemClick, and FileListAdapter uses the same holder to update the check icon. The adapter
 * picks this delegate through isForViewType, then calls bind, which casts the object and forwards
 * it to bindFileItem.
 */
package com.galvonex.filemanager.ui.adapter.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileItemCallback;
import com.galvonex.filemanager.util2.FileIconUtils;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.lib.resources.R;

/**
 * 文件Item绑定
 */
public class FileItemRenderer extends BaseItemRenderer {

    public FileItemRenderer(Activity act, FileItemCallback listener, FEConfig config) {
        super(act, listener, config);
    }

    public void bindFileItem(final ItemViewHolder holder, final FileItem fileItem, int position) {

        if (fileItem == null || fileItem.getFile() == null) {
            return;
        }
        final FileEntry fileEntry = fileItem.getFile();
        holder.setText(R.id.tvFileName, fileEntry.getFileName());

        // The long size is turned into a String first because formatFileSize takes a String.
        String showSize = StringUtils2.formatFileSize(String.valueOf(fileEntry.getFileSize()));
        ImageView imageIcon = (ImageView) holder.getView(R.id.ivIcon);
        if (imageIcon != null) {
            // The icon is chosen by suffix. Video files use the cached thumbnail loader, image
            // files use the plain loader, each with its own pair of drawables, and any other
            // suffix gets a fixed icon resource.
            if (FileOpenUtils.isVideoFile(fileEntry.getSuffix())) {
                FileIconUtils.loadFileThumbnailCached(mAct, fileEntry.getFilePath(),
                        imageIcon, R.drawable.file_icon_mov_big,
                        R.drawable.image_default_pic);
            } else if (FileOpenUtils.isImageFile(fileEntry.getSuffix())) {
                FileIconUtils.loadFileThumbnail(mAct, fileEntry.getFilePath(),
                        imageIcon, R.drawable.file_tip_img_big,
                        R.drawable.image_default_pic);
            } else {
                imageIcon.setImageResource(FileIconUtils.getFileIconResSimple(fileEntry.getSuffix(), false));
            }
        }
        holder.setText(R.id.tvFileSize, showSize);

        holder.setText(R.id.tvModifyDay, CurrentIdHelper.formatDay(fileEntry.getDate()));
        holder.setText(R.id.tvModifyMin, CurrentIdHelper.formatMinute(fileEntry.getDate()));

        // The divider is hidden only on the last row: with 5 items, position 4 equals 5 - 1. With
        // no listener the count is 0, the right side is -1, and every row shows a divider.
        holder.setVisible(R.id.divider, position != getItemCount() - 1);
        holder.setImageResource(R.id.ivCheck, fileItem.isCheck() ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        // The listener is set again on every bind, so a recycled view always reports the item it
        // is currently showing.
        holder.setOnClickListener(R.id.item_fe_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileItemClick(holder, fileItem, config);
                }
            }
        });
        // The item is stored as the row root's tag so that code holding only the view can get it
        // back.
        holder.setTag(R.id.item_fe_root, fileItem);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_simple_file;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        // The cast expects every object in the list to be a FileItem; any other type throws
        // ClassCastException here.
        return isFileType((FileItem) obj, position);
    }

    public boolean isFileType(FileItem item, int position) {
        // 101 为文件类型
        return item.getItemType() == 101;
    }

    @Override
    public void bind(ItemViewHolder holder, Object obj, int position) {
        bindFileItem(holder, (FileItem) obj, position);
    }
}
