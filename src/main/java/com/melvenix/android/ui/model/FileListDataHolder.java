package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a file list shows, in order: files as rows, or as image cells. In select mode every file
 * can be checked.
 */
public class FileListDataHolder {

    private final boolean selectMode;
    private final List<FileListItemBase> items = new ArrayList<>();

    public FileListDataHolder(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public List<FileListItemBase> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getSize() {
        return items.size();
    }

    public KdFileInfo getFileInfo(int position) {
        return getCheckableItem(position).getFileInfo();
    }

    public FileListItem getCheckableItem(int position) {
        return (FileListItem) items.get(position);
    }

    /** Adds the files as rows after the present ones. */
    public void addItems(List<KdFileInfo> files) {
        for (KdFileInfo file : files) {
            items.add(new FileListItem(file, false, selectMode));
        }
    }

    /** Adds the files as rows, checking those at the given positions of the list. */
    public void setItems(List<KdFileInfo> files, List<Integer> checkedPositions) {
        addItems(files);
        markChecked(files.size(), checkedPositions);
    }

    /** Adds the files as image cells of a grid with the given number of columns. */
    public void setGridItems(List<KdFileInfo> files, int columns) {
        for (KdFileInfo file : files) {
            items.add(new FileListItem(file, columns > 1, selectMode));
        }
    }

    public void setGridItems(List<KdFileInfo> files, List<Integer> checkedPositions, int columns) {
        setGridItems(files, columns);
        markChecked(files.size(), checkedPositions);
    }

    private void markChecked(int added, List<Integer> checkedPositions) {
        int first = items.size() - added;
        for (Integer position : checkedPositions) {
            if (position >= 0 && position < added) {
                ((FileListItem) items.get(first + position)).setChecked(true);
            }
        }
    }
}
