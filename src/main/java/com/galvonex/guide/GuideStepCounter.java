package com.galvonex.guide;

import android.app.Activity;
import android.view.ViewGroup;

import com.renhe.yzj.R;

/**
 * The page dots of the guide: the dot of the selected page is marked.
 */
class GuideStepCounter {

    private final ViewGroup dots;

    GuideStepCounter(Activity activity) {
        dots = (ViewGroup) activity.findViewById(R.id.act_guide_step_counter);
    }

    void setPosition(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(i == position);
        }
    }

    void attachTo(GuideTouchHelper touchHelper) {
        touchHelper.addPageListener(new GuideTouchHelper.PageListener() {
            @Override
            public void onPageSelected(int pos) {
                setPosition(pos);
            }
        });
    }

    void resetState() {
        setPosition(0);
    }
}
