package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melvenix.android.domain.Visit;

import java.util.List;

/**
 * 外勤签到的拜访类型单选列表
 */
public class VisitAdapter extends BaseAdapter {
    private final Context context;
    private final List<Visit> visits;

    public VisitAdapter(Context context, List<Visit> visits) {
        this.context = context;
        this.visits = visits;
    }

    /**
     * @return 选中的拜访类型，没有选中时为 null
     */
    public Visit getSelectedVisit() {
        for (Visit visit : visits) {
            if (visit.isCheck()) {
                return visit;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
        Visit visit = visits.get(position);
        view.setText(visit.getTitle());
        view.setChecked(visit.isCheck());
        return view;
    }
}
