package com.galvonex.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;

/**
 * The headline of the guide pages: follows the swipe (sliding by the page width) and shows the
 * selected page's text; on the last page it plays its closing animation, whose listener ends the
 * guide.
 */
class GuideHeadlineView {

    private final TextView textView;
    private final String[] headlines;
    private int width;
    private int position;
    private ObjectAnimator closingAnimator;
    private Animator.AnimatorListener animationListener;

    GuideHeadlineView(Activity activity) {
        textView = (TextView) activity.findViewById(R.id.act_guide_headline);
        headlines = activity.getResources().getStringArray(R.array.guide_headlines);
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setAnimationListener(Animator.AnimatorListener listener) {
        animationListener = listener;
    }

    void attachTo(final GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScroll(int pos, float offset) {
                position = pos;
                refresh();
                textView.setTranslationX(-offset * width);
                textView.setAlpha(1 - Math.abs(offset));
            }
        });
        touchHelper.addPageListener(new GuideTouchHelper.PageListener() {
            @Override
            public void onPageSelected(int pos) {
                position = pos;
                refresh();
                if (pos == headlines.length - 1) {
                    playClosing();
                }
            }
        });
    }

    private void playClosing() {
        closingAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0.6f, 1f).setDuration(1200L);
        if (animationListener != null) {
            closingAnimator.addListener(animationListener);
        }
        closingAnimator.start();
    }

    /** Shows the text of the current page again. */
    void refresh() {
        if (position >= 0 && position < headlines.length) {
            textView.setText(headlines[position]);
        }
    }

    void resetState() {
        if (closingAnimator != null) {
            closingAnimator.cancel();
        }
        position = 0;
        textView.setTranslationX(0);
        textView.setAlpha(1);
        refresh();
    }

    void setVisible(boolean visible) {
        textView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
