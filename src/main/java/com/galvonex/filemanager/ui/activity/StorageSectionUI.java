/*
 * Hosts the cached-storage list screen: onCreate sets the layout and status bar, then builds a
 * StorageDataManager model and a StorageSectionPresenter for the views, and starts loading with
 * loadByMode. Load and list callbacks from StorageListView are forwarded to the presenter, and
 * onDestroy hands teardown to the model first.
 */
package com.galvonex.filemanager.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.callback.StorageListContract;
import com.galvonex.filemanager.ui.StorageDataManager;
import com.galvonex.filemanager.ui.presenter.StorageSectionPresenter;
import com.galvonex.filemanager.util2.StatusBarUtil;
import com.galvonex.resources.ResourceIds.LayoutRes;

import java.util.List;

public class StorageSectionUI
        extends SwipeBackActivity
        implements StorageListContract.StorageListView {

    private StorageSectionPresenter sectionPresenter;
    private StorageDataManager sectionModel;

    /**
     * The presenter looks up views and needs the model, so both the layout and the model must
     * exist before it is constructed; loading starts last.
     */
    private void initPresenters() {
        sectionModel = new StorageDataManager(this);
        sectionPresenter = new StorageSectionPresenter(this, sectionModel);
        sectionPresenter.applyTopInsets();
        sectionModel.loadByMode();
    }

    @Override
    public void onLoadStart() {
        sectionPresenter.onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        sectionPresenter.onLoadEnd();
    }

    @Override
    public void release() {
        finish();
    }

    @Override
    public void showStorages(List<YzjStorageData> items) {
        sectionPresenter.showStorages(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_file_store);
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
        // The model's teardown runs before the activity's own onDestroy.
        sectionModel.onDestroy();
        super.onDestroy();
    }
}
