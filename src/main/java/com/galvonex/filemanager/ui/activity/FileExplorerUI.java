/*
 * Hosts the file-browsing screen: onCreate sets the layout, tints the status bar, then builds a
 * FilePresenter that loads and tracks files and a FileExplorerPresenter that owns the views.
 * Callbacks from FileListView arrive here and are passed to FileExplorerPresenter, while activity
 * results and back presses go to the FilePresenter. The layout must be set before the presenters
 * are built, because the FileExplorerPresenter constructor looks up its views with findViewById.
 */
package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileListContract;
import com.galvonex.filemanager.ui.FilePresenter;
import com.galvonex.filemanager.ui.presenter.FileExplorerPresenter;
import com.galvonex.filemanager.util2.StatusBarUtil;
import com.galvonex.resources.ResourceIds.AnimRes;
import com.galvonex.resources.ResourceIds.LayoutRes;

import java.util.List;

public class FileExplorerUI extends SwipeBackActivity implements FileListContract.FileListView {

    private FileExplorerPresenter explorerPresenter;
    private FilePresenter explorerModel;

    /**
     * The model is built first because the FileExplorerPresenter constructor reads its FEConfig
     * through it. Insets are hooked up before loadByMode starts the first load.
     */
    private void initPresenters() {
        explorerModel = new FilePresenter(this);
        explorerPresenter = new FileExplorerPresenter(this, explorerModel);
        explorerPresenter.applyTopInsets();
        explorerModel.loadByMode();
    }

    @Override
    public void onLoadComplete() {
        explorerPresenter.onLoadComplete();
    }

    @Override
    public void release() {
        finishWithAnimation(AnimRes.hold, AnimRes.out_anim);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showFiles(String path, List<FileItem> items) {
        explorerPresenter.showFiles(path, items);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        explorerModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While isPathAllowed reports true, back moves up a level through the model instead of
        // closing the screen; otherwise the default back handling runs.
        if (explorerModel.isPathAllowed()) {
            explorerModel.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_file_explorer);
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
}
