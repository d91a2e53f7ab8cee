package com.melvenix.android.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip bubble shown under a view; it closes when touched outside.
 */
public class V10TipsPopWindow extends PopupWindow {

    public enum ShowType {
        SHOW_TITLE_ONLY
    }

    private final TextView titleView;

    public V10TipsPopWindow(Activity activity, ShowType showType) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = new TextView(activity);
        setContentView(titleView);
        setOutsideTouchable(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Where the arrow points along the bubble's top edge: 0 the start, otherwise the end.
     */
    public void setArrowPosition(int position) {
        titleView.setGravity(position == 0 ? Gravity.START : Gravity.END);
    }
}
