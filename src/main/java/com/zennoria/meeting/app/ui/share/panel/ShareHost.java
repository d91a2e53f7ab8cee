/*
 * Base for screens that host the share overlay. It picks the portrait or landscape panel from the
 * flag given at construction, builds the panel's views at once, and forwards toggle, title and
 * release calls to it. Subclasses supply the share target sent when the avatar view is tapped, and
 * they may override the stop and visibility hooks.
 */
package com.zennoria.meeting.app.ui.share.panel;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.MeetingViewModel2.ShareTarget;

public abstract class ShareHost implements SharePanel.VisibilityListener, TitleHolder {
    private SharePanel panel;
    protected MeetingViewModel viewModel;
    protected LifecycleOwner lifecycleOwner;
    private View rootView;
    protected boolean portrait;

    public ShareHost(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, boolean portrait) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.rootView = rootView;
        this.portrait = portrait;
        // The host passes itself as the panel's visibility listener, so subclasses receive
        // onVisibilityChanged at the start of each toggle animation.
        this.panel = this.portrait ?
                new PortraitSharePanel(this.viewModel, lifecycleOwner, rootView, this)
                : new LandscapeSharePanel(this.viewModel, lifecycleOwner, rootView, this);
        this.panel.initViews();

        ViewUtils.setOnClickListener(panel.getPortraitView(), new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                // The subclass builds a new target on every tap, and that target is set on the
                // share-target event.
                viewModel.getMeetingData().getShareTargetEvent().setValue(createShareData());
            }
        });
    }

    public final void toggleVisibility() {
        panel.toggleVisibility();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // nothing
    }

    public void onStopClick() {
        // nothing
    }

    public abstract ShareTarget createShareData();

    protected final void setStopVisible(boolean isShow) {
        // The click listener is attached only when showing, so hiding leaves any earlier listener
        // on the now-gone view.
        if (isShow) {
            panel.getStopView().setVisibility(View.VISIBLE);
            ViewUtils.setOnClickListener(panel.getStopView(), new ViewUtils.ClickListener() {
                @Override
                public void onClick() {
                    onStopClick();
                }
            });
        } else {
            panel.getStopView().setVisibility(View.GONE);
        }
    }

    public final void release() {
        panel.release();
    }

    public final <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    @Override
    public final void setTitle(String title) {
        panel.setTitle(title);
    }
}
