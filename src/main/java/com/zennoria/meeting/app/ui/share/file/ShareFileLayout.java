/*
 * Common base for showing a shared file as a pager of page images inside the share host. The
 * constructor stores the model and start index, then builds the pager, its adapter and the title
 * observer; subclasses add their own controls afterwards and implement initPages. create chooses
 * the subclass by whether the current user is the one sharing. The index field holds the current
 * page, is kept up to date by subclasses and is read by createShareData.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.view.View;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.ui.NoScrollViewPager;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.MeetingViewModel2.ShareTarget;
import com.zennoria.meeting.app.ui.share.panel.ShareHost;

abstract class ShareFileLayout extends ShareHost {
    NoScrollViewPager viewPager;
    ShareFileModel fileModel;
    /**
     * Zero-based current page, read when the share target is built.
     */
    int index;

    ShareFileLayout(MeetingViewModel viewModel,
                    LifecycleOwner lifecycleOwner, View rootView,
                    boolean fullScreen, ShareFileModel model, int index) {
        super(viewModel, lifecycleOwner, rootView, fullScreen);
        this.fileModel = model;
        this.index = index;
        // Runs inside the base constructor, so subclass fields are not yet assigned and only the
        // fields set above are available.
        initView();
    }

    static ShareFileLayout create(
            MeetingViewModel viewModel,
            LifecycleOwner lifecycleOwner,
            View rootView,
            boolean fullScreen, ShareFileModel model, int index) {
        // The sharer gets the swipeable preview layout with thumbnails; every other user gets the
        // index-only layout that follows page events.
        if (MeetingRoomState.getInstance().isMe(model.getShareUserId())) {
            return new ShareFilePreviewLayout(
                    viewModel,
                    lifecycleOwner,
                    rootView,
                    fullScreen, model, index);
        } else {
            return new ShareFileIndexLayout(
                    viewModel,
                    lifecycleOwner,
                    rootView,
                    fullScreen, model, index);
        }
    }

    private void initView() {
        viewPager = (NoScrollViewPager) findViewById(AppResources.IdResources.meeting_fra_share_file_vp);
        ShareFilePagerAdapter adapter = new ShareFilePagerAdapter(
                getContext(),
                fileModel.getUrlList(),
                new ShareFilePagerAdapter.OnPhotoClickListener() {
                    @Override
                    public void onClick() {
                        toggleVisibility();
                    }
                });
        viewPager.setAdapter(adapter);
        // Set before any page listener is attached, so subclasses fill their own labels for this
        // start page.
        viewPager.setCurrentItem(index);
        viewModel.getMeetingData().getMeetingId().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showTitle(s);
            }

            private void showTitle(String roomId) {
                setTitle(CollectionUtils2.getString(AppResources.StringResources.meeting_share_file_format_title,
                        roomId));
            }
        });
    }

    /**
     * 初始化页面
     */
    abstract void initPages();

    @Override
    public void onStopClick() {
        super.onStopClick();
        // Runs after the host's own stop handling, then asks the share helper to stop the file
        // share.
        viewModel.getShareHelper().stopFileShare();
    }

    @Override
    public ShareTarget createShareData() {
        // The first argument is the inverse of portrait, and the current index travels with the
        // model.
        return new ShareTarget(!portrait, fileModel)
                        .setIndex(index);
    }
}
