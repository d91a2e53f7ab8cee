package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;

/**
 * A file of a file list, shown as a row or as an image cell, and whether it is checked.
 */
public class FileListItem extends FileListItemBase {

    private final KdFileInfo fileInfo;
    private final boolean gridItem;
    private final boolean checkable;
    private boolean checked;

    public FileListItem(KdFileInfo fileInfo, boolean gridItem, boolean checkable) {
        this.fileInfo = fileInfo;
        this.gridItem = gridItem;
        this.checkable = checkable;
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public boolean isGridItem() {
        return gridItem;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
