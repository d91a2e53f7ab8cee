package com.galvonex.guide;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;

/**
 * The subtitle under the headline: follows the swipe at half the headline's speed and shows the
 * page's text.
 */
class GuideSubtitleView {

    private final TextView textView;
    private final String[] subtitles;
    private int width;

    GuideSubtitleView(Activity activity) {
        textView = (TextView) activity.findViewById(R.id.act_guide_subtitle);
        subtitles = activity.getResources().getStringArray(R.array.guide_subtitles);
    }

    void setWidth(int width) {
        this.width = width;
    }

    void attachTo(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScroll(int pos, float offset) {
                if (pos >= 0 && pos < subtitles.length) {
                    textView.setText(subtitles[pos]);
                }
                textView.setTranslationX(-offset * width / 2);
                textView.setAlpha(1 - Math.abs(offset));
            }
        });
    }

    void resetState() {
        textView.setTranslationX(0);
        textView.setAlpha(1);
        if (subtitles.length > 0) {
            textView.setText(subtitles[0]);
        }
    }

    void setVisible(boolean visible) {
        textView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
