/*
 * Bridges selection events to an ItemCheckListener and reloads the storage model through
 * FileStoreManager, passing itself as the listener for the results. It registers a local broadcast
 * receiver in the constructor and reloads whenever LOAD_STORE_MODEL arrives. onDestroy has to be
 * called to unregister that receiver and release FileStoreManager.
 */
package com.galvonex.filemanager.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.filemanager.FileStoreManager;
import com.galvonex.filemanager.callback.SelectionCallbacks;
import com.galvonex.filemanager.callback.SelectionListener;
import com.galvonex.filemanager.loader.StoragePresenter;
import com.galvonex.filemanager.util.FileCleaner;
import com.galvonex.filemanager.util.StorageInfoLoader;
import com.galvonex.logsdk.AppLog;

/**
 * 存储空间缓存控制
 *
 */
public class StoreListenerPresenter implements SelectionListener {

    private static final String TAG = "b";

    private SelectionCallbacks.ItemCheckListener presenter;

    public StoreListenerPresenter(SelectionCallbacks.ItemCheckListener presenter) {
        this.presenter = presenter;
        // Instance field initializers run before the constructor body, so storeReceiver is already
        // set when it is registered here.
        registerStoreReceiver();
    }


    private void registerStoreReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.actions.LOAD_STORE_MODEL");
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).registerReceiver(storeReceiver, filter);
    }

    private void stopListener() {
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).unregisterReceiver(storeReceiver);
    }


    @Override
    public void onItemChecked(boolean check, StoragePresenter data) {
        presenter.onItemChecked(check, data);
    }

    @Override
    public void onEditModeChanged(boolean isEdit) {
        presenter.onEditModeChanged(isEdit);
    }

    @Override
    public void onSelectionCleared() {
        presenter.onSelectionCleared();
    }

    @Override
    public void onCheckAllChanged(boolean isAll) {
        presenter.onCheckAllChanged(isAll);
        reload(false);
    }

    public void reload(boolean resetStore) {
        FileStoreManager.getInstance().loadStore(resetStore, this);
    }

    /**
     * Clears the advanced cache through FileCleaner before reloading, so the reload sees the
     * cleaned state.
     */
    public void reset() {
        FileCleaner.cleanAdvancedCache();
        reload(false);
    }

    private BroadcastReceiver storeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //接收到刷新广播，重新加载存储数据
            AppLog.logDebug(TAG, "receive load store model broadcast.");

            reload(false);
        }
    };

    public void registerEvents() {
        // Passes this presenter as the listener for the storage query.
        StorageInfoLoader.queryStorage(this);
    }

    public void onDestroy() {
        stopListener();
        FileStoreManager.getInstance().onRelease();
    }

    public void refresh() {
        presenter.release();
    }
}
