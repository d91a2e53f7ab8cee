/*
 * Binds each MeetingCallBean row of the call dialog's list to the meeting_call_item layout,
 * showing the bean's string resource as the item name.
 */
package com.galvonex.meeting.call;

import android.content.Context;

import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

import java.util.List;

public class CallAdapter extends CommonAdapter<MeetingCallBean> {

    public CallAdapter(Context context, List<MeetingCallBean> datas) {
        super(context, R.layout.meeting_call_item, datas);
    }

    @Override
    protected void convert(ItemViewHolder helper, MeetingCallBean bean, int position) {
        // Only the label is bound here; the row's type is read by the dialog's click listener.
        helper.setText(R.id.meeting_call_item_name, bean.getTextResId());
    }
}
