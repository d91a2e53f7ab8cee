package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melvenix.android.ui.baseview.impl.ActionItem;

import java.util.List;

/**
 * Rows of an action popup: title, icon on the left and, for checkable items, a check mark.
 */
public class ActionItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<ActionItem> items;

    public ActionItemAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        ActionItem item = items.get(position);
        view.setText(item.mTitle);
        view.setCompoundDrawablesWithIntrinsicBounds(item.mIconRes, 0, 0, 0);
        view.setCompoundDrawablePadding(pad / 2);
        view.setCheckMarkDrawable(item.mChecked ? android.R.drawable.checkbox_on_background : 0);
        view.setChecked(item.mChecked);
        return view;
    }
}
