package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.PopMenuItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The title bar's drop-down menu: one row per entry (text resource, optional icon resource), in
 * the order given, shown under its anchor at the right edge; a tap is reported with the entry and
 * its index.
 */
public class MenuPopupWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(PopMenuItem item, int index);
    }

    private int marginTop;
    private int marginRight;

    public MenuPopupWindow(Activity activity) {
        super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        ((LinearLayout) getContentView()).setOrientation(LinearLayout.VERTICAL);
    }

    public void setBackgroundRes(int resId) {
        getContentView().setBackgroundResource(resId);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Offsets of the menu below its anchor: down by top, in from the right edge by right.
     */
    public void setMargins(int top, int right, int bottom) {
        this.marginTop = top;
        this.marginRight = right;
    }

    /**
     * Shows the menu under the anchor, aligned to the window's right edge.
     */
    public void showAtAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(anchor, Gravity.TOP | Gravity.END, marginRight, location[1] + anchor.getHeight() + marginTop);
    }

    public void setItems(Activity activity, LinkedHashMap<Integer, Integer> items, final OnMenuItemClickListener listener) {
        LinearLayout list = (LinearLayout) getContentView();
        list.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        int index = 0;
        for (Map.Entry<Integer, Integer> entry : items.entrySet()) {
            final PopMenuItem item = new PopMenuItem(entry.getKey(), entry.getValue() == null ? 0 : entry.getValue());
            final int position = index++;
            TextView row = new TextView(activity);
            row.setText(item.textResId);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item, position);
                    }
                }
            });
            list.addView(row);
        }
    }
}
