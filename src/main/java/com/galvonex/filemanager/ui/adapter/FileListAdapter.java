/*
 * Shows a folder listing in which folder rows and file rows are drawn by two item delegates, and
 * receives their taps through the FileItemCallback methods below. A folder tap asks the presenter
 * to load that folder's path. A file tap checks a size cap, then a presenter-decided count cap,
 * then toggles selection through the presenter. refreshList swaps in a new listing and sets each
 * file's check mark from the presenter's selected map, keyed by file path, so files the presenter
 * already holds show as checked. The renderers call getDataCount to decide whether a row is the
 * last one and so hides its divider.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileItemCallback;
import com.galvonex.filemanager.ui.FilePresenter;
import com.galvonex.filemanager.ui.adapter.item.FileItemRenderer;
import com.galvonex.filemanager.ui.adapter.item.FolderItemRenderer;
import com.galvonex.filemanager.util.FileListUtils;
import com.galvonex.filemanager.util.LocalFileScanner;
import com.galvonex.lib.resources.R;

import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends RecyclerClickHelper<FileItem> implements FileItemCallback {

    private FilePresenter presenter;
    /**
     * Static, so every FileListAdapter instance shares this one lock; refreshList takes it, but
     * getDataCount reads mItems without it.
     */
    private final static Object LOCK = new Object();

    public FileListAdapter(Activity act, FilePresenter presenter, List<FileItem> items,
                           FEConfig config) {
        super(act, items);
        this.presenter = presenter;
        // Each delegate claims rows by item type, folders for 100 and files for 101, so a row of
        // any other type matches neither delegate.
        addItemDelegate(new FolderItemRenderer(act, this, config));
        addItemDelegate(new FileItemRenderer(act, this, config));
    }

    @Override
    public void onFileItemClick(final ItemViewHolder holder, final FileItem fileItem, FEConfig config) {
        if (fileItem == null) {
            return;
        }
        // 单个文件上限 100MB
        if (fileItem.getFile() != null && fileItem.getFile().getFileSize() > 104857600L) {
            ToastUtils.show(mContext, R.string.fe_file_length_over_limit);
        } else if (presenter.isUnselectable(fileItem)) {
            ToastUtils.show(mContext, R.string.fe_file_amount_over_limit);
        } else {
            // The presenter receives the target state, the inverse of the current flag, rather
            // than being asked to flip it.
            boolean isCheck = !fileItem.isCheck();
            // In single-select mode every item is unchecked and the whole list is redrawn, so the
            // previously checked row loses its icon. In multi-select mode only the tapped holder's
            // check icon is redrawn.
            if(config.isSelectOne()){
                FileListUtils.uncheckAll(mItems);
                presenter.toggleSelection(isCheck, fileItem, config);
                notifyDataSetChanged();
            }else{
                presenter.toggleSelection(isCheck, fileItem, config);
                holder.setImageResource(R.id.ivCheck, isCheck ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
            }
        }
    }

    @Override
    public void onFileAction(FileItem fileItem, String action,
                             FEConfig config) {
        if (presenter == null) {
            return;
        }
        // Only directory items react to this callback, and the action string is not used.
        if (LocalFileScanner.isDirectoryItem(fileItem)) {
            String filePath = fileItem.getFile().getFilePath();
            presenter.loadFiles(filePath, false);

        }
    }

    public void refreshList(final String folderPathKey, List<FileItem> nextFileItems, FEConfig config) {
        synchronized (LOCK) {
            // The old rows are dropped first, so a null or empty nextFileItems leaves an empty
            // list on screen.
            mItems.clear();
            HashMap<String, FileItem> checkedFileItems = presenter
                    .getSelectedItems();
            if (!CollectionUtils2.isEmpty(nextFileItems)) {
                for (FileItem item : nextFileItems) {
                    // 101 为文件类型
                    if(item.getItemType() == 101){
                        // The check flag is set from the selected map for file-type rows only;
                        // folder rows keep whatever flag they already carry.
                        item.setCheck(checkedFileItems.containsKey(item.getFile().getFilePath()));
                    }
                    mItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        // A null or empty backing list counts as 0.
        if (!CollectionUtils2.isEmpty(mItems)) {
            return mItems.size();
        } else {
            return 0;
        }
    }
}
