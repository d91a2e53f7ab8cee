package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sliding up from the bottom of the screen: one row per item. A tap closes the menu and
 * reports the item: its string resource id ({@link OnItemClickListener}) or its position
 * ({@link OnItemSelectedListener}).
 */
public class DialogBottom extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int itemId);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private final LinearLayout list;
    private OnItemClickListener clickListener;

    public DialogBottom(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView addRow(CharSequence text, View.OnClickListener onClick) {
        TextView row = new TextView(getContext());
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setText(text);
        row.setOnClickListener(onClick);
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Shows the items (string resource ids); the listener gets the id of the tapped one.
     */
    public void showItems(List<Integer> itemIds, OnItemClickListener listener) {
        updateItems(itemIds, listener);
        show();
    }

    /**
     * Replaces the items; a null listener keeps the current one.
     */
    public void updateItems(List<Integer> itemIds, OnItemClickListener listener) {
        if (listener != null) {
            clickListener = listener;
        }
        list.removeAllViews();
        for (final Integer id : new ArrayList<>(itemIds)) {
            addRow(getContext().getString(id), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onItemClick(id);
                    }
                }
            });
        }
    }

    /**
     * Shows the texts; the listener gets the position of the tapped one.
     */
    public void showItems(List<String> texts, final OnItemSelectedListener listener) {
        list.removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            addRow(texts.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onItemSelected(position);
                }
            });
        }
        show();
    }
}
