/*
 * File-share view for participants who are not the sharer. The pager cannot be swiped and instead
 * follows page events from the meeting data, while a label shows the current page number against
 * the total. The stop control starts visible only for the host and later follows the recording
 * flag. initPages must run after the constructor, because it uses the index label looked up there.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.lifecycle.observer.ObserverAdapter;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

class ShareFileIndexLayout extends ShareFileLayout {
    private TextView indexText;

    ShareFileIndexLayout(MeetingViewModel viewModel,
                         LifecycleOwner lifecycleOwner, View rootView,
                         boolean fullScreen, ShareFileModel model, int index) {
        super(viewModel, lifecycleOwner, rootView, fullScreen, model, index);
        // The base constructor has already built the pager, so the index overlay is inflated from
        // its stub here and the label is looked up after that.
        ViewStub stub = (ViewStub) this.findViewById(AppResources.IdResources.meeting_fra_share_file_vs_index);
        stub.inflate();
        indexText = (TextView) this.findViewById(AppResources.IdResources.meeting_file_index_tv);
    }

    @Override
    void initPages() {
        setStopVisible(MeetingRoomState.getInstance().isHost());
        // Swipes are turned off, so page changes arrive only through the page event observed
        // below.
        viewPager.setScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position is zero-based, so page 0 of a five-URL file is formatted with 1 and 5.
                indexText.setText(CollectionUtils2.getString(AppResources.StringResources.meeting_share_format_page_index, position + 1,
                        fileModel.getUrlList().size()));
            }
        });
        //接收观察者变化
        viewModel.getMeetingData()
                .getPageEvent()
                .observe(lifecycleOwner, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer index) {
                        setPage(index);
                    }

                    private void setPage(Integer index) {
                        // Storing the index keeps createShareData in the base class in line with
                        // the page actually shown. setCurrentItem without animation then fires the
                        // page listener above when the page changes, which refreshes the label.
                        ShareFileIndexLayout.this.index = index;
                        viewPager.setCurrentItem(index, false);
                    }
                });
        viewModel.getMeetingData()
                .getRecordingOn()
                .observeNonNull(lifecycleOwner, new ObserverAdapter() {
                    @Override
                    protected void onNonNullChanged(@NonNull Object data) {
                        // Each non-null change of the recording flag sets the stop control's
                        // visibility to that flag, overriding the initial host check.
                        updateStopVisible((Boolean) data);
                    }

                    protected void updateStopVisible(@NonNull Boolean staring) {
                        setStopVisible(staring);
                    }
                });
        // The start page was set in the base constructor before this listener existed, so the
        // label is filled here once for that page.
        indexText.setText(CollectionUtils2.getString(AppResources.StringResources.meeting_share_format_page_index, index + 1, fileModel.getUrlList().size()));
    }
}
