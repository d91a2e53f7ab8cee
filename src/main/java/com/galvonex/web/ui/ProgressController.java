/*
 * Shows web page loading progress in a bound ProgressBar and can recolour its progress layer. bind
 * stores the bar and then registers a state listener on the web control, so the listener never
 * runs before the bar is set. setProgressColor does nothing until bind has run.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.renhe.yzj.R;
import com.galvonex.utils.ColorUtils;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebStateListener;

/**
 * 轻应用webview页面 进度变化控制器
 */

public class ProgressController {
    private Activity activity;

    private WebControl webControl;

    private ProgressBar progressBar;

    public ProgressController(Activity activity, WebControl webControl) {
        this.activity = activity;
        this.webControl = webControl;
    }

    private void init() {
        webControl.setStateListener(new WebStateListener() {
            @Override
            public void onStateChanged(int state) {
                // States 0 to 99 show the bar with that progress, and any other value hides it;
                // for example 42 shows 42, while 100 hides the bar.
                if (state >= 0 && state < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(state);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setProgressColor(String color) {
        if (progressBar == null) {
            return;
        }

        // ColorUtils is given the theme colour as the fallback for the colour string.
        int realColor = ColorUtils.parseColor(color, activity.getResources().getColor(R.color.theme_fc18));
        LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
        ClipDrawable clip = new ClipDrawable(
                new ColorDrawable(realColor),
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        // Replaces the layer whose id sits at index 2 of the bar's layer drawable with a
        // left-aligned horizontal clip of the chosen colour.
        drawable.setDrawableByLayerId(
                drawable.getId(2),
                clip);
    }

    public void bind(ProgressBar progressBar) {
        this.progressBar = progressBar;

        init();
    }
}
