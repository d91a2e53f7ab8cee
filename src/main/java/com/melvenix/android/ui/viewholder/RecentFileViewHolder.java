/*
 * Keeps the info text view of a recycled RecyclerView row, found once by id, so binding code can
 * set it without repeated lookups.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;

public class RecentFileViewHolder extends RecyclerView.ViewHolder {

    public TextView infoText;

    public RecentFileViewHolder(View v) {
        super(v);
        infoText = (TextView) v.findViewById(R.id.tv_info);
    }

}
