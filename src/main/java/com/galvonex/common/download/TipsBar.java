package com.galvonex.common.download;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

/**
 * A short tip shown at the bottom of the screen over the given view's window, with an optional
 * action; built step by step, shown by show().
 */
public class TipsBar {

    private final Snackbar snackbar;

    private TipsBar(View view) {
        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
    }

    public static TipsBar make(View view) {
        return new TipsBar(view);
    }

    /** Snackbar durations: 0 long, -1 short, -2 until dismissed, or milliseconds. */
    public TipsBar setDuration(int duration) {
        snackbar.setDuration(duration);
        return this;
    }

    public TipsBar setBackgroundColor(int color) {
        snackbar.getView().setBackgroundColor(color);
        return this;
    }

    public TipsBar setText(String text) {
        snackbar.setText(text);
        return this;
    }

    public TipsBar setTextColor(int color) {
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(color);
        return this;
    }

    public TipsBar setAction(String text, int color, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        snackbar.setActionTextColor(color);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
