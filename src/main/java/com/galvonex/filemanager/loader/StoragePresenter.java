/*
 * Holds one storage snapshot: a path, several size figures, a progress value and the list of
 * storage entries. Apart from onRelease it has only getters and setters. getFiles is
 * package-private, so only classes in this package, such as StorageCleanPresenter, read the entry
 * list.
 */
package com.galvonex.filemanager.loader;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

public class StoragePresenter {

    private String path;
    private double totalSize;

    private double usedSize;
    private double availableSize;
    private double phoneSize;
    private double appSize;
    private double otherSize;

    private float progress;
    /**
     * Stored by reference in setFiles, so changes the owner makes to the list show up here and the
     * other way round.
     */
    private List<YzjStorageData> files;

    public String getPath() {
        return path;
    }

    public double getTotalSize() {
        return totalSize;
    }

    public double getUsedSize() {
        return usedSize;
    }

    public double getAvailableSize() {
        return availableSize;
    }

    public double getPhoneSize() {
        return phoneSize;
    }

    public double getAppSize() {
        return appSize;
    }

    public double getOtherSize() {
        return otherSize;
    }

    public float getProgress() {
        return progress;
    }


    List<YzjStorageData> getFiles() {
        return files;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTotalSize(double totalSize) {
        this.totalSize = totalSize;
    }


    public void setUsedSize(double usedSize) {
        this.usedSize = usedSize;
    }

    public void setAvailableSize(double availableSize) {
        this.availableSize = availableSize;
    }

    public void setPhoneSize(double phoneSize) {
        this.phoneSize = phoneSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }

    public void setOtherSize(double otherSize) {
        this.otherSize = otherSize;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setFiles(List<YzjStorageData> files) {
        this.files = files;
    }

    /**
     * Clears the list in place before dropping it, so any other holder of the same list reference
     * also sees it empty. After this, getFiles returns null.
     */
    public void onRelease() {
        if (null != files) {
            files.clear();
            files = null;
        }
    }


}
