package com.galvonex.guide;

import android.app.Activity;
import android.view.View;

import com.renhe.yzj.R;

/**
 * The footer link of the guide ("skip"), which ends the guide pages.
 */
class GuideFooterView {

    private final View footer;

    GuideFooterView(Activity activity) {
        footer = activity.findViewById(R.id.act_guide_footer);
    }

    void setActionListener(View.OnClickListener listener) {
        footer.setOnClickListener(listener);
    }

    void resetState() {
        footer.setAlpha(1);
    }

    void setVisible(boolean visible) {
        footer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
