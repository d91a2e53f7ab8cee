/*
 * Common base of the portrait and landscape share overlays. It stores the view model, root view,
 * lifecycle owner and animation padding, and it tracks whether the content is expanded.
 * toggleVisibility flips that state and passes it to the subclass's animateContent, together with
 * a listener that reports the new state to the host when the animation starts.
 */
package com.zennoria.meeting.app.ui.share.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.ui.MeetingViewModel;

abstract class SharePanel implements TitleHolder {
    MeetingViewModel viewModel;
    View rootView;
    LifecycleOwner lifecycleOwner;
    float padding;
    private VisibilityListener callback;

    SharePanel(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, VisibilityListener visibilityListener) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.rootView = rootView;
        this.callback = visibilityListener;
        // The padding is read once at construction, and subclasses offset hidden bars by this
        // amount.
        this.padding = this.rootView.getResources().getDimension(AppResources.dimen.meeting_share_anim_padding);
    }

    /**
     * The flag starts true, so the first toggle hides the content.
     */
    private boolean expanded = true;
    private Animator.AnimatorListener toggleListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // This reports expanded as set by toggleVisibility, which is the state being animated
            // to.
            callback.onVisibilityChanged(expanded);
        }
    };

    public final void toggleVisibility() {
        this.expanded = !expanded;
        animateContent(expanded, toggleListener);
    }

    abstract void animateContent(boolean expanded, Animator.AnimatorListener listener);

    abstract void initViews();

    abstract View getStopView();

    abstract ImageView getPortraitView();

    public void release() {
        //nothing
    }

    public final <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }


}
