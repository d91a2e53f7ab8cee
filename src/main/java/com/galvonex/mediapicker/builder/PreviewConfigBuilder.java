/*
 * Fluent builder that fills an MPreviewConfig and opens MediaPreviewActivity. create starts a
 * fresh config. Each setter writes one field and returns this, so calls can be chained. Either
 * launch (for a result, with a request code) or start (no result) ends the chain; both attach the
 * config under "EXTRA_MEDIA_PREVIEW_CONFIG". MediaPickerHelper uses this builder to preview a
 * single picture.
 */
package com.galvonex.mediapicker.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.activity.MediaPreviewActivity;

import java.util.List;

public class PreviewConfigBuilder {
    /**
     * Shared by all setters and sent whole by launch or start.
     */
    private MPreviewConfig config;
    private Activity mAct;

    private PreviewConfigBuilder(Activity act) {
        this.mAct = act;
        config = new MPreviewConfig();
    }

    public static PreviewConfigBuilder create(Activity act) {
        return new PreviewConfigBuilder(act);
    }

    /**
     * 预览数据
     */
    public PreviewConfigBuilder setDisplayFileList(List<BMediaFile> displayFileList) {
        // The caller's list reference is stored as is, so changes to that list before launching
        // change what is previewed.
        config.displayFileList = displayFileList;
        return this;
    }

    /**
     * 是否隐藏顶部栏
     */
    public PreviewConfigBuilder setHideTopBar(boolean hideTopBar) {
        config.hideTopBar = hideTopBar;
        return this;
    }

    /**
     * 是否隐藏底部栏
     */
    public PreviewConfigBuilder setHideBottomBar(boolean hideBottomBar) {
        config.hideBottomBar = hideBottomBar;
        return this;
    }

    /**
     * 是否来自js
     */
    public PreviewConfigBuilder setFromJs(boolean fromJs) {
        config.fromJs = fromJs;
        return this;
    }

    /**
     * 显示编辑
     */
    public PreviewConfigBuilder setShowEdit(boolean showEdit) {
        config.showEdit = showEdit;
        return this;
    }

    /**
     * 显示原图
     */
    public PreviewConfigBuilder setShowOriginal(boolean showOriginal) {
        config.showOriginal = showOriginal;
        return this;
    }

    /**
     * 支持手势识别
     */
    public PreviewConfigBuilder setEnableGesture(boolean enableGesture) {
        config.enableGesture = enableGesture;
        return this;
    }

    /**
     * 发送按钮上显示数量
     */
    public PreviewConfigBuilder setShowCountOnSendBtn(boolean showCountOnSendBtn) {
        config.showCountOnSendBtn = showCountOnSendBtn;
        return this;
    }

    /**
     * 是否单一选择类型
     */
    public PreviewConfigBuilder setSingleType(boolean singleType) {
        config.singleType = singleType;
        return this;
    }

    /**
     * 是否由拍照启动
     */
    public PreviewConfigBuilder setLaunchedByCapture(boolean launchedByCapture) {
        config.launchedByCapture = launchedByCapture;
        return this;
    }

    /**
     * Use this when the caller needs the preview's outcome. It arrives in mAct's onActivityResult
     * with this request code.
     */
    public void launch(int requestCode) {
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        // The key must match the one MediaPreviewActivity reads; start uses the same key.
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", config);
        mAct.startActivityForResult(intent, requestCode);
    }

    /**
     * Stored raw. It is not checked against minVideoDuration here.
     */
    public PreviewConfigBuilder setMaxVideoDuration(int maxVideoDuration) {
        config.maxVideoDuration = maxVideoDuration;
        return this;
    }

    public PreviewConfigBuilder setMinVideoDuration(int minVideoDuration) {
        config.minVideoDuration = minVideoDuration;
        return this;
    }

    /**
     * 初始定位位置，0代表第一个
     */
    public PreviewConfigBuilder setAnchorPosition(int anchorPosition) {
        // Index into displayFileList. MediaPickerHelper passes 0 with a one-item list, which
        // selects its only file.
        config.anchorPosition = anchorPosition;
        return this;
    }

    /**
     * 显示类型
     */
    public PreviewConfigBuilder setShowType(int showType) {
        config.showType = showType;
        return this;
    }

    /**
     * 最大选择个数
     */
    public PreviewConfigBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    /**
     * 来源页面
     */
    public PreviewConfigBuilder setPageFrom(int pageFrom) {
        // Stored as a plain int. Its meaning is left to the preview screen.
        config.pageFrom = pageFrom;
        return this;
    }

    /**
     * Uses startActivity, so nothing is returned to mAct. Use launch instead when the selection is
     * needed.
     */
    public void start() {
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", config);
        mAct.startActivity(intent);
    }
}
