/*
 * Fluent builder that fills a GalleryMConfig and starts MediaChooseActivity for a result. create
 * gives each builder its own fresh config. Each setter writes one field and returns the same
 * builder, so calls can be chained. launch must come last: it attaches the config under
 * "EXTRA_MEDIA_PICK_CONFIG" and starts the activity with the caller's request code. Fields never
 * set keep whatever defaults GalleryMConfig has.
 */
package com.galvonex.mediapicker.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;

public class ChooseConfigBuilder {
    /**
     * Filled in place by every setter. launch sends it as it stands at that moment.
     */
    private GalleryMConfig config;
    /**
     * This activity starts the chooser, so the result comes back to its onActivityResult under the
     * given request code.
     */
    private Activity mAct;

    /**
     * Private, so create is the only way to get a builder with a fresh config.
     */
    private ChooseConfigBuilder(Activity activity) {
        this.mAct = activity;
        this.config = new GalleryMConfig();
    }

    public static ChooseConfigBuilder create(Activity activity) {
        return new ChooseConfigBuilder(activity);
    }


    /**
     * 是否开启拍照入口
     */
    public ChooseConfigBuilder setEnableCapture(boolean enableCapture) {
        config.enableCapture = enableCapture;
        return this;
    }

    /**
     * 隐藏顶部栏
     */
    public ChooseConfigBuilder setHideTopBar(boolean hideTopBar) {
        config.hideTopBar = hideTopBar;
        return this;
    }

    /**
     * 隐藏底部栏
     */
    public ChooseConfigBuilder setHideBottomBar(boolean hideBottomBar) {
        config.hideBottomBar = hideBottomBar;
        return this;
    }

    /**
     * 单一选择类型
     */
    public ChooseConfigBuilder setSingleType(boolean singleType) {
        config.singleType = singleType;
        return this;
    }

    /**
     * 是否来自js.
     */
    public ChooseConfigBuilder setFromJs(boolean fromJs) {
        config.fromJs = fromJs;
        return this;
    }

    /**
     * 显示原图功能
     */
    public ChooseConfigBuilder setShowOrigin(boolean showOrigin) {
        config.showOrigin = showOrigin;
        return this;
    }

    /**
     * 显示编辑功能
     */
    public ChooseConfigBuilder setShowEdit(boolean showEdit) {
        config.showEdit = showEdit;
        return this;
    }

    /**
     * 显示图片,视频还是所有
     */
    public ChooseConfigBuilder setShowMode(int showMode) {
        config.showMode = showMode;
        return this;
    }

    /**
     * 最多选择个数
     */
    public ChooseConfigBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    /**
     * Stored without checking it against maxVideoDuration. Any ordering or unit rule is left to
     * whoever reads the config.
     */
    public ChooseConfigBuilder setMinVideoDuration(int minVideoDuration) {
        config.minVideoDuration = minVideoDuration;
        return this;
    }


    public ChooseConfigBuilder setMaxVideoDuration(int maxVideoDuration) {
        config.maxVideoDuration = maxVideoDuration;
        return this;
    }

    /**
     * 最后调用，启动选择页面
     */
    public void launch(int requestCode) {
        // The extra key must match the one MediaChooseActivity reads, or the chooser receives no
        // config.
        Intent intent = new Intent(mAct, MediaChooseActivity.class);
        intent.putExtra("EXTRA_MEDIA_PICK_CONFIG", config);
        mAct.startActivityForResult(intent, requestCode);
    }
}
