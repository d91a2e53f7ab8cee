/*
 * Binds a folder row (type 100) of item_simple_folder, showing the folder name and child count,
 * with the same last-row divider rule as file rows. A tap calls onFileAction with the folder name
 * as the action string, and FileListAdapter ignores that string and loads the folder's path. No
 * check mark is bound here.
 */
package com.galvonex.filemanager.ui.adapter.item;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileItemCallback;
import com.galvonex.lib.resources.R;

public class FolderItemRenderer extends BaseItemRenderer {

    public FolderItemRenderer(Activity act, FileItemCallback listener, FEConfig config) {
        super(act, listener, config);
    }

    public void bindFolderItem(final ItemViewHolder holder, final FileItem fileItem, int position) {
        if (fileItem == null || fileItem.getFile() == null) {
            return;
        }

        final FileEntry fileEntry = fileItem.getFile();
        holder.setText(R.id.tvFolderName, fileEntry.getFileName());
        // The resource string is filled by String.format with the child count as its one argument,
        // so its format specifier has to accept that value's type.
        holder.setText(R.id.tvFileNum, String.format(CollectionUtils2.getString(R.string.fe_file_num_format), fileEntry.getChildCount()));
        holder.setVisible(R.id.divider, position != getItemCount() - 1);

        holder.setOnClickListener(R.id.item_fe_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The name goes in as the action string; the path is read again from fileItem
                    // by the callback.
                    listener.onFileAction(fileItem, fileEntry.getFileName(), config);
                }
            }
        });
        holder.setTag(R.id.item_fe_root, fileItem);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_simple_folder;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        return isFolderType((FileItem) obj, position);
    }

    public boolean isFolderType(FileItem item, int position) {
        // 100 为文件夹类型
        return item.getItemType() == 100;
    }

    @Override
    public void bind(ItemViewHolder holder, Object obj, int position) {
        bindFolderItem(holder, (FileItem) obj, position);
    }
}
