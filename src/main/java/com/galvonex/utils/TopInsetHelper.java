package com.galvonex.utils;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

/**
 * Tells how much of the screen's top the system covers (status bar and display cut-out), once the
 * window knows it.
 */
public class TopInsetHelper {

    public interface OnTopInsetListener {
        void onTopInset(int top);
    }

    private final Activity activity;

    public TopInsetHelper(Activity activity) {
        this.activity = activity;
    }

    public void observe(final OnTopInsetListener listener) {
        View decorView = activity.getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                listener.onTopInset(insets.getSystemWindowInsetTop());
                return ViewCompat.onApplyWindowInsets(v, insets);
            }
        });
        ViewCompat.requestApplyInsets(decorView);
    }
}
