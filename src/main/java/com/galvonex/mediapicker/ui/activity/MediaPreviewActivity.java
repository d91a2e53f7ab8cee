/*
 * Hosts the media preview screen and hands its work to ui.gallery.PreviewPresenter. That wrapper
 * holds a presenter.PreviewPresenter, which is created with this activity as its
 * MediaEditListener. The two classes share a simple name, so the inner one is written fully
 * qualified. onCreate sets the layout, builds both objects, then calls setupActivity. Back
 * presses, activity results, release and edited-map refresh events are forwarded to the wrapper.
 */
package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.callback.MediaEditContract;
import com.galvonex.mediapicker.ui.gallery.PreviewPresenter;

/**
 * Description：预览页
 */

public class MediaPreviewActivity extends MelveNixFragmentActivity implements MediaEditContract.MediaEditListener {
    private PreviewPresenter previewPresenter;

    private void initView() {
        // The local variable shadows the field and has the other PreviewPresenter type. Only the
        // wrapper is kept in the field.
        com.galvonex.mediapicker.presenter.PreviewPresenter previewPresenter = new com.galvonex.mediapicker.presenter.PreviewPresenter(this);
        this.previewPresenter = new PreviewPresenter(previewPresenter);
        this.previewPresenter.initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        previewPresenter.setupTitleBar();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        previewPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The wrapper sees the back press before the default handling closes the screen.
        previewPresenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_preview);
        initView();
        setupActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewPresenter.onRelease();
    }

    @Override
    public void onRefreshEditedMapEvent() {
        previewPresenter.onRefreshEditedMapEvent();
    }

}
