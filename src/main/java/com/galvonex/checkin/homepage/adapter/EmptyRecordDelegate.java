/*
 * Binds type-0 items. The point title and its container are hidden for no-work records, and the
 * description is always set. A red dot appears at position 0 until that title is tapped. A tap
 * hides the dot, sets the shared first-point flag when the position is 0, and forwards the title
 * view, item and position to the listener.
 */
package com.galvonex.checkin.homepage.adapter;

import android.view.View;

import com.melvenix.android.data.settings.DefaultLogo;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

public class EmptyRecordDelegate  implements ItemDelegate {

    private RecordItemListener listener;

    public EmptyRecordDelegate(RecordItemListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is rebound on every bind, so it captures the current item and position rather
     * than ones from a recycled row.
     */
    private void bindPointTitleClick(final ItemViewHolder holder, final DASignFinalData data, final int position) {
        holder.setOnClickListener(R.id.tv_point_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dot on this holder right away, without waiting for a rebind.
                holder.setVisible(R.id.dot_red, false);
                // 第一个点的红点点过后不再显示
                if (position == 0) {
                    // Sets the flag that bindPoint checks, so later binds at position 0 leave the
                    // dot hidden.
                    DefaultLogo.setFirstPointClicked(true);
                }
                if (listener != null) {
                    listener.onPointExpand(holder.getView(R.id.tv_point_title), data, position);
                }
            }
        });
    }

    /**
     * No-work records hide both the title and the point container, yet still show the description.
     */
    public void bindPoint(final ItemViewHolder holder, final DASignFinalData data, int position) {
        if (data.isNoWork()) {
            holder.setVisible(R.id.tv_point_title, false);
            holder.setVisible(R.id.ll_point, false);
        } else {
            holder.setVisible(R.id.tv_point_title, true);
            holder.setVisible(R.id.ll_point, true);
            holder.setText(R.id.tv_point_title, CheckinFormatter.formatPointTitle(data.getName()));
        }
        holder.setText(R.id.tv_desc, CheckinFormatter.formatDesc(data));

        // 红点只在第一个可见的时间点上显示，且未被点过
        boolean showRedDot = !DefaultLogo.isFirstPointClicked() && holder.getView(R.id.tv_point_title).getVisibility() == View.VISIBLE && position == 0;
        holder.setVisible(R.id.dot_red, showRedDot);
        bindPointTitleClick(holder, data, position);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindPoint(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkin_record_empty_item;
    }


    public boolean matchesType(DASignFinalData data, int position) {
        return data.getType() == 0;
    }
    
}
