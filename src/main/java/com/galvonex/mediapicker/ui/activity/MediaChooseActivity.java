/*
 * Hosts the gallery picker screen and passes lifecycle and contract callbacks between a
 * GalleryPresenter, held as chooseModel, and a GalleryPageView, held as choosePresenter. onCreate
 * sets the layout and then calls initView, which builds the presenter with this activity as its
 * listener, wraps it in the page view and starts loading the gallery, all before setupActivity
 * runs. Events coming back through MediaViewListener, such as folder updates, file changes and
 * selection events, go straight to the page view. Activity results go to the presenter.
 */
package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.callback.MediaViewContract;
import com.galvonex.mediapicker.presenter.GalleryPresenter;
import com.galvonex.mediapicker.ui.gallery.GalleryPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：图片选择入口
 */

public class MediaChooseActivity extends SwipeBackActivity implements MediaViewContract.MediaViewListener {

    private GalleryPresenter chooseModel;
    private GalleryPageView choosePresenter;

    /**
     * The page view takes the presenter in its constructor, so the presenter must exist first. The
     * presenter's onCreate runs before loadGallery(false) starts the load.
     */
    private void initView() {
        chooseModel = new GalleryPresenter(this);
        choosePresenter = new GalleryPageView(chooseModel);
        chooseModel.onCreate();
        chooseModel.loadGallery(false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // This needs choosePresenter to have been created already by initView.
        choosePresenter.initTitleBar();
    }

    @Override
    public void onFilesChanged(boolean original, ArrayList<BMediaFile> checkedItems) {
        choosePresenter.finishWithResult(original,checkedItems);
    }

    @Override
    public void onInitView() {
        choosePresenter.initView();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onOpenPreview(boolean launchedByCapture) {
        choosePresenter.reopenPicker(launchedByCapture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter receives each result only after the base class has handled it.
        chooseModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_picker);
        // initView runs after setContentView, so the layout is in place before the presenter and
        // page view are built.
        initView();
        setupActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the page view.
        chooseModel.onDestroy();
        choosePresenter.onRelease();
    }

    @Override
    public void onOpenOriginEvent(boolean openOrigin) {
        choosePresenter.onOpenOriginEvent(openOrigin);
    }

    @Override
    public void onSelectItemEvent() {
        choosePresenter.onSelectItemEvent();
    }

    @Override
    public void onUpdateEditImageEvent() {
        choosePresenter.onUpdateEditImageEvent();
    }

    @Override
    public void onFoldersUpdated(List<MediaFolder> folderList, boolean origin) {
        choosePresenter.onFoldersLoaded(folderList, origin);
    }

}
