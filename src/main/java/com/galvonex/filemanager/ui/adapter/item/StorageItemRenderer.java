/*
 * Binds one stored-file row into the same item_simple_file layout used for local files, adds the
 * source name, and shows download time in place of modification time. The thumbnail path is not
 * stored with the item; it is built from the storage root plus the item's display name.
 * isForViewType accepts every object, and StorageListAdapter registers this as its only delegate.
 * Taps go to onStorageItemClick, and the row count used for the divider comes from the callback's
 * getDataCount.
 */
package com.galvonex.filemanager.ui.adapter.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.callback.StorageItemCallback;
import com.galvonex.filemanager.util2.FileIconUtils;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.lib.resources.R;
import com.galvonex.utils.PathUtils;

/**
 * 文件Item绑定
 */
public class StorageItemRenderer implements ItemDelegate {

    /**
     * This class implements ItemDelegate directly rather than extending BaseItemRenderer, so it
     * holds no FEConfig and carries its own getItemCount.
     */
    private Activity mAct;
    private StorageItemCallback listener;

    public StorageItemRenderer(Activity act, StorageItemCallback listener) {
        this.mAct = act;
        this.listener = listener;
    }

    public void bindStorageItem(final ItemViewHolder holder, final YzjStorageData fileItem, int position) {
        if (fileItem == null ) {
            return;
        }
        holder.setText(R.id.tvFileName, fileItem.fileName);

        String showSize = StringUtils2.formatFileSize(String.valueOf(fileItem.fileSize));
        ImageView imageIcon = (ImageView) holder.getView(R.id.ivIcon);
        if (imageIcon != null) {
            // The two parts are joined with no separator added, so the separator has to come from
            // one of them, for example "/root/" plus "a.mp4" gives "/root/a.mp4".
            String filePath = PathUtils.getStoragePath() + fileItem.displayName;
            // Same split as file rows, but driven by fileExt: cached loader for video, plain
            // loader for images, and a fixed icon for anything else.
            if (FileOpenUtils.isVideoFile(fileItem.fileExt)) {
                FileIconUtils.loadFileThumbnailCached(mAct, filePath,
                        imageIcon, R.drawable.file_icon_mov_big,
                        R.drawable.image_default_pic);
            } else if (FileOpenUtils.isImageFile(fileItem.fileExt)) {
                FileIconUtils.loadFileThumbnail(mAct, filePath,
                        imageIcon, R.drawable.file_tip_img_big,
                        R.drawable.image_default_pic);
            } else {
                imageIcon.setImageResource(FileIconUtils.getFileIconResSimple(fileItem.fileExt, false));
            }
        }
        holder.setText(R.id.tvFileSize, showSize);
        // Stored rows also fill tvSourceFrom, which the local file binder leaves untouched.
        holder.setText(R.id.tvSourceFrom, fileItem.sourceName);

        holder.setText(R.id.tvModifyDay, CurrentIdHelper.formatDay(fileItem.downloadTime));
        holder.setText(R.id.tvModifyMin, CurrentIdHelper.formatMinute(fileItem.downloadTime));

        // Same last-row test as in the local file renderers: the divider hides when position
        // equals count - 1.
        holder.setVisible(R.id.divider, position != getItemCount() - 1);
        holder.setImageResource(R.id.ivCheck, fileItem.isCheck ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        holder.setOnClickListener(R.id.item_fe_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStorageItemClick(holder, fileItem);
                }
            }
        });
        holder.setTag(R.id.item_fe_root, fileItem);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_simple_file;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        return isStorageType((YzjStorageData) obj, position);
    }

    public boolean isStorageType(YzjStorageData item, int position) {
        // Ignores both arguments, so every row in a list using this delegate is claimed here.
        return true;
    }

    /**
     * Falls back to 0 with no listener, which leaves the divider visible on every row.
     */
    int getItemCount() {
        if (listener != null) {
            return listener.getDataCount();
        } else {
            return 0;
        }
    }

    @Override
    public void bind(ItemViewHolder holder, Object obj, int position) {
        bindStorageItem(holder, (YzjStorageData) obj, position);
    }
}
