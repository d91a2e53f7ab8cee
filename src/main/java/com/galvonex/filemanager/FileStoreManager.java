/*
 * Process-wide singleton that holds the storage page's presenter and routes storage loading and
 * refreshing. loadStore hands the work to StorageInfoLoader along with the caller's listener.
 * refreshStorage pushes a new file list to the presenter only while that presenter shows the app
 * directory, so the presenter must be set through setPresenter before refreshStorage has any
 * effect.
 */
package com.galvonex.filemanager;

import android.text.TextUtils;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.callback.SelectionListener;
import com.galvonex.filemanager.loader.StoragePresenter;
import com.galvonex.filemanager.util.StorageInfoLoader;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.PathUtils;

import java.util.List;

/**
 * File store 存储管理器，持有当前文件缓存展现层 presenter，并负责加载与刷新存储内容。
 */

public class FileStoreManager {
    private static final String TAG = FileStoreManager.class.getSimpleName();
    private static final Object lock = new Object();
    private static volatile FileStoreManager instance = null;
    private StoragePresenter presenter;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static FileStoreManager getInstance() {
        if (instance == null) {
            synchronized (FileStoreManager.class) {
                if (instance == null) {
                    instance = new FileStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置文件缓存展现层 presenter。
     *
     * @param presenter
     */
    public void setPresenter(StoragePresenter presenter) {
        synchronized (lock) {
            this.presenter = presenter;
        }
    }

    /**
     * 加载文件缓存数据。
     * @param fromCache 是否加载缓存数据
     * @param listener 选择状态监听器。
     */
    public void loadStore(boolean fromCache, SelectionListener listener) {
        AppLog.logDebug(TAG, "load store model.");
        synchronized (lock) {
            AppLog.logDebug(TAG, "load store...");
            StorageInfoLoader.queryStorageInfo(fromCache, listener);
        }
    }

    public StoragePresenter getPresenter() {
        return presenter;
    }

    /**
     * 当前展示的是存储目录时，刷新文件展示列表
     */
    public void refreshStorage(List<YzjStorageData> files) {
        synchronized (lock) {
            // Refreshes only when a presenter is set and its path is non-empty and equal to the
            // app directory; in every other case the new list is dropped.
            if (presenter != null && !TextUtils.isEmpty(presenter.getPath())
                    && TextUtils.equals(PathUtils.getAppDir(), presenter.getPath())) {
                presenter.setFiles(files);
            }
        }
    }

    public void onRelease() {
        if (this.presenter != null) {
            this.presenter.onRelease();
        }
    }
}
