/*
 * Binds type-8 items, whose only behavior is a tap on the expand text that calls the listener's
 * onDataChanged. Nothing from the item itself is displayed.
 */
package com.galvonex.checkin.homepage.adapter;

import android.view.View;

import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

public class ExpandItemDelegate implements ItemDelegate {

    private RecordItemListener listener;

    public ExpandItemDelegate(RecordItemListener listener) {
        this.listener = listener;
    }

    /**
     * The item and position are not used; the click handler is replaced on each bind, and a null
     * listener makes the tap do nothing.
     */
    public void bindExpand(ItemViewHolder holder, DASignFinalData data, int position) {
        holder.setOnClickListener(R.id.tv_expand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindExpand(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkin_record_expand_item;
    }
    
    public boolean matchesType(DASignFinalData data, int position) {
        // Only type 8 matches; the cast in isForViewType requires every item to be a
        // DASignFinalData.
        return data.getType() == 8;
    }
}
