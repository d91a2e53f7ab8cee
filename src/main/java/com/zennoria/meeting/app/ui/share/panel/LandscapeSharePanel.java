/*
 * Landscape layout of the share overlay, with a top bar holding the avatar, title and stop control
 * and a right bar holding the speaker, camera and microphone controls. initViews must run before
 * any other member, because it inflates both view stubs and fills the fields that the animation
 * and the accessors read. Showing or hiding slides the two bars toward or away from their edges
 * while fading them, and a hidden bar leaves a strip as wide as the padding on screen.
 */
package com.zennoria.meeting.app.ui.share.panel;

import android.animation.Animator;
import android.arch.lifecycle.LifecycleOwner;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.helper.MeetingViewBinder;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingControlImageView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

class LandscapeSharePanel extends SharePanel {
    private RelativeLayout topBar;

    LandscapeSharePanel(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, VisibilityListener visibilityListener) {
        super(viewModel, lifecycleOwner, rootView, visibilityListener);
    }

    @Override
    void animateContent(boolean show, Animator.AnimatorListener listener) {
        // Only the top bar's animation carries the listener, so the visibility callback fires once
        // per toggle, not once per bar.
        ViewPropertyAnimator animator = null;
        if (show) {
            this.topBar.animate().translationY(0).alpha(1)
                    .setListener(listener)
                    .start();
            animator = this.rightBar.animate().translationX(0).alpha(1);
        } else {
            // The bar moves up by its height less the padding, so a 100 px bar with 12 px padding
            // ends at -88 and 12 px stay visible.
            this.topBar.animate()
                    .translationY(-topBar.getHeight() + padding)
                    .alpha(0)
                    .setListener(listener)
                    .start();
            // This mirrors the top bar on the horizontal axis by moving the bar right by its width
            // less the padding.
            animator = this.rightBar.animate()
                    .translationX(this.rightBar.getWidth() - padding)
                    .alpha(0);
        }
        animator.start();
    }

    private ImageView portraitImage;
    private TextView stopView;

    private TextView titleView;


    @Override
    void initViews() {
        ((ViewStub) findViewById(AppResources.id.meeting_ly_share_container_vs_lt)).inflate();
        ((ViewStub) findViewById(AppResources.id.meeting_ly_share_container_vs_lr)).inflate();
        // The stubs inflated above must exist before these lookups, otherwise the ids are not in
        // the hierarchy and the fields end up null.
        this.topBar = findViewById(AppResources.id.meeting_share_land_top);
        this.rightBar = findViewById(AppResources.id.meeting_share_land_right);
        this.portraitImage = findViewById(AppResources.id.meeting_share_land_top_portrait);
        this.stopView = findViewById(AppResources.id.meeting_share_land_top_stop);
        this.titleView = findViewById(AppResources.id.meeting_share_land_top_title);

        MeetingControlImageView ivSpeaker = findViewById(AppResources.id.meeting_share_land_right_speaker);
        MeetingControlImageView ivCamera = findViewById(AppResources.id.meeting_share_land_right_camera);
        RectProgressView rpvMike = findViewById(AppResources.id.meeting_share_land_right_rpv_mike);
        MeetingControlImageView ivMike = findViewById(AppResources.id.meeting_share_land_right_mike);
        View vg = findViewById(AppResources.id.meeting_share_land_right_vg_mike);

        // The speaker, camera and mike controls, the mike level view and its group are handed to
        // the shared binder with the view model and lifecycle owner.
        MeetingViewBinder.bind(viewModel, lifecycleOwner, ivSpeaker, ivCamera, ivMike, rpvMike, vg);
    }

    @Override
    View getStopView() {
        return this.stopView;
    }

    @Override
    public ImageView getPortraitView() {
        return this.portraitImage;
    }

    @Override
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    private LinearLayout rightBar;
}
