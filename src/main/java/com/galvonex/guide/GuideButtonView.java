package com.galvonex.guide;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.renhe.yzj.R;

/**
 * The buttons at the end of the guide: the primary one (sign in or close), the secondary one (see
 * the guide again). They rise from the bottom when the pages end and sink when closed.
 */
class GuideButtonView {

    private final View layout;
    private final View primaryButton;
    private final View secondaryButton;
    private int height;

    GuideButtonView(Activity activity) {
        layout = activity.findViewById(R.id.act_guide_buttons);
        primaryButton = activity.findViewById(R.id.act_guide_btn_primary);
        secondaryButton = activity.findViewById(R.id.act_guide_btn_secondary);
    }

    void setHeight(int height) {
        this.height = height;
    }

    /** Hides the buttons while the pages are swiped. */
    void attachTo(GuideTouchHelper touchHelper) {
        touchHelper.addPageListener(new GuideTouchHelper.PageListener() {
            @Override
            public void onPageSelected(int pos) {
                layout.setEnabled(false);
            }
        });
    }

    void setPrimaryClickListener(View.OnClickListener listener) {
        primaryButton.setOnClickListener(listener);
    }

    void setSecondaryClickListener(View.OnClickListener listener) {
        secondaryButton.setOnClickListener(listener);
    }

    void start() {
        layout.setEnabled(true);
        ObjectAnimator.ofFloat(layout, "translationY", height / 4f, 0f).setDuration(250L).start();
    }

    void close() {
        layout.setEnabled(false);
        ObjectAnimator.ofFloat(layout, "translationY", 0f, height / 4f).setDuration(250L).start();
    }

    void setVisible(boolean visible) {
        layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
