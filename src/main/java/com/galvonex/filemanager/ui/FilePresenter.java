/*
 * Drives a file-browsing screen. It loads directory listings through a FileListLoader that calls
 * back into onFilesLoaded, records the directory last shown and keeps the current selection keyed
 * by file path. The FEConfig read from the activity intent at construction picks the start
 * directory in loadByMode and the single-choice rule in toggleSelection; without it the default
 * config applies. The cap of nine selected entries lives in isUnselectable, and toggleSelection
 * does not check it.
 */
package com.galvonex.filemanager.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.filemanager.StoragePaths;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileListContract;
import com.galvonex.filemanager.loader.FileListLoader;
import com.galvonex.filemanager.util.FileListUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 文件列表Presenter
 *
 */
public class FilePresenter implements FileListContract.FileListCallback {

    private FEConfig feConfig;
    /**
     * Set only when a listing arrives while a view is attached; goBack and isPathAllowed both work
     * from it.
     */
    private String currentPath;

    private FileListLoader loader;
    private FileListContract.FileListView view;
    /**
     * Keys are file paths, so the same file checked twice keeps a single entry.
     */
    private HashMap<String, FileItem> selectedItems = new HashMap<>();

    public FilePresenter(FileListContract.FileListView view) {
        this.view = view;
        this.loader = new FileListLoader(this);
        // Reads the config only after the view is stored, because loadConfig asks the view for its
        // activity.
        this.loadConfig();
    }

    /**
     * Items with no file or an empty path are ignored, so they can be shown checked without being
     * counted.
     */
    private void updateSelection(boolean isCheck, FileItem item) {

        if (null == item || null == item.getFile()
                || TextUtils.isEmpty(item.getFile().getFilePath())) {
            return;
        }

        String key = item.getFile().getFilePath();
        if (isCheck) {
            getSelectedItems().put(key, item);
        } else {
            getSelectedItems().remove(key);
        }
    }

    private void loadConfig() {

        if (null == view.getActivity()) {
            return;
        }

        Intent intent = view.getActivity().getIntent();
        if (intent.hasExtra("extra_fe_config")) {
            feConfig = intent.getParcelableExtra("extra_fe_config");
        }
    }

    public void loadFiles(String path, boolean showHidden) {
        this.loader.loadFiles(path, showHidden);
    }

    /**
     * In single-choice mode the map is cleared before the update. Checking a new item therefore
     * replaces the old one, and unchecking leaves nothing selected. config must not be null.
     */
    public void toggleSelection(boolean isCheck, FileItem item, FEConfig config) {
        item.setCheck(isCheck);

        if (config.isSelectOne()) {
            getSelectedItems().clear();
        }

        updateSelection(isCheck, item);
        view.onLoadComplete();
    }

    public void loadByMode() {

        FEConfig config = getFeConfig();
        // A switch on a String needs a non-null mode; modes other than the two listed load
        // nothing.
        switch (config.getFeMode()) {
            case "selectPhoneStorage":
                this.loader.loadFiles(StoragePaths.rootPath, false);
                break;
            case "selectYzjStorage":
                this.loader.loadFiles(PathUtils.getStorageDirPath(), false);
                break;
        }
    }

    @Override
    public void onFilesLoaded(String path, List<FileItem> items) {
        if (null != view) {
            currentPath  = path;
            view.showFiles(path, items);
        }
    }

    public boolean isPathAllowed() {
        return FileListUtils.isStoragePath(currentPath, getFeConfig());
    }

    public HashMap<String, FileItem> getSelectedItems() {
        if (null == selectedItems) {
            selectedItems = new HashMap<>();
        }
        return selectedItems;
    }

    public FEConfig getFeConfig() {
        return null != feConfig ? feConfig : FEConfig.getDefault();
    }

    public void refresh() {
        view.release();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Example: with nine paths selected, a new path is unselectable but any of those nine is not,
     * so it can still be unchecked. With eight selected, nothing that has a path is blocked.
     */
    public boolean isUnselectable(FileItem item) {

        if (null == item.getFile() || TextUtils.isEmpty(item.getFile().getFilePath())) {
            return true;
        }

        // 最多选择9个
        return getSelectedItems().size() >= 9
                && !getSelectedItems().containsKey(item.getFile().getFilePath());
    }

    public void goBack() {
        if (!TextUtils.isEmpty(currentPath)) {
            // Relies on currentPath having a parent directory, since getParentFile returns null at
            // a filesystem root. Hidden files are not shown after going back.
            loadFiles(new File(currentPath).getParentFile().getPath(), false);
        }
    }
}
