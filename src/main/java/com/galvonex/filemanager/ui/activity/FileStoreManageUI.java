/*
 * Hosts the storage-usage screen: onCreate sets the layout and status bar, then builds a
 * StoreListenerPresenter model and a StorageManagePresenter that binds the views, and asks the
 * model to reload. Selection and edit-mode callbacks from the model are forwarded unchanged to the
 * presenter. onDestroy lets the model clean up before the activity is torn down.
 */
package com.galvonex.filemanager.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.filemanager.callback.SelectionCallbacks;
import com.galvonex.filemanager.loader.StoragePresenter;
import com.galvonex.filemanager.ui.StoreListenerPresenter;
import com.galvonex.filemanager.ui.presenter.StorageManagePresenter;
import com.galvonex.filemanager.util2.StatusBarUtil;
import com.galvonex.resources.ResourceIds.LayoutRes;

public class FileStoreManageUI
        extends SwipeBackActivity
        implements SelectionCallbacks.ItemCheckListener {

    private StorageManagePresenter storageManagePresenter;
    private StoreListenerPresenter storageManageModel;

    /**
     * Order matters: the model must exist before the presenter that wraps it, and the insets
     * listener is set before reload(true) starts loading.
     */
    private void initPresenters() {
        storageManageModel = new StoreListenerPresenter(this);
        storageManagePresenter = new StorageManagePresenter(this, storageManageModel);
        storageManagePresenter.applyTopInsets();
        storageManageModel.reload(true);
    }

    @Override
    public void onItemChecked(boolean isChecked, StoragePresenter item) {
        storageManagePresenter.onItemChecked(isChecked, item);
    }

    @Override
    public void onSelectionCleared() {
        storageManagePresenter.onSelectionCleared();
    }

    @Override
    public void release() {
        finish();
    }

    @Override
    public void onEditModeChanged(boolean inEditMode) {
        storageManagePresenter.onEditModeChanged(inEditMode);
    }

    @Override
    public void onCheckAllChanged(boolean isCheckAll) {
        storageManagePresenter.onCheckAllChanged(isCheckAll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_storage_manage);
        initStatusBarLiteMode();
        initPresenters();
    }

    private void initStatusBarLiteMode() {
        StatusBarUtil sbt = new StatusBarUtil();
        sbt.setStatusBarMode(1);
        sbt.setStatusBarColor(0);
        sbt.setDarkIcon(true);
        sbt.applyStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        // Called ahead of super.onDestroy, so the model's teardown runs before the activity's own.
        storageManageModel.onDestroy();
        super.onDestroy();
    }
}
