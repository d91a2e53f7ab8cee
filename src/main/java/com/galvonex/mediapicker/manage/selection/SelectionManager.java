/*
 * Process-wide holder for the picker's selection state: the folder being browsed, the chosen media
 * files, a string-to-string map of image edits, and a dirty flag. The list and the map are created
 * on first get, and the same live collections are handed back, so callers change them directly.
 * onRelease releases the folder, clears and drops both collections and resets the flag, so the
 * next get starts from new empty ones.
 */
package com.galvonex.mediapicker.manage.selection;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择缓存管理类
 */

public class SelectionManager {

    private static volatile SelectionManager instance;

    private MediaFolder currentFolder;

    private List<BMediaFile> selectedFiles;

    private HashMap<String, String> imageEdits;

    private boolean dirty;

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock ensure
     * only one instance is built when threads race on first use.
     */
    public static SelectionManager getInstance() {
        if (instance == null) {
            synchronized (SelectionManager.class) {
                if (instance == null) {
                    instance = new SelectionManager();
                }
            }
        }
        return instance;
    }

    private SelectionManager() {
    }

    public void setCurrentFolder(MediaFolder currentFolder) {
        this.currentFolder = currentFolder;
    }

    public MediaFolder getCurrentFolder() {
        return currentFolder;
    }

    public HashMap<String, String> getImageEdits() {
        if (imageEdits == null) {
            imageEdits = new HashMap<>();
        }
        return imageEdits;
    }

    public boolean isDirty() {
        return dirty;
    }

    public List<BMediaFile> getSelectedFiles() {
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        return selectedFiles;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void onRelease() {

        if (currentFolder != null) {
            // Releases the folder's own resources before the reference is dropped.
            currentFolder.release();
            currentFolder = null;

        }

        if (selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;

        }

        if (imageEdits != null) {
            imageEdits.clear();
            imageEdits = null;

        }
        dirty = false;
    }
}
