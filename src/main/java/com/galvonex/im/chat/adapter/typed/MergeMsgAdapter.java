/*
 * Binds merged-message entries by building a MergeMsgHolder inside the base frame and forwarding
 * each full bind with the entity alone. Before this bindData runs, the base adapter has already
 * switched the bubble's merge mode from the model's isExpanded flag.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.MergeMsgHolder;
import com.galvonex.im.chat.adapter.listener.merge.MergeMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

/**
 * 合并消息的绑定
 */

public class MergeMsgAdapter extends BaseMessageAdapter<MergeMsgEntitiy, MergeMsgHolder> {
    
    /**
     * Shared by every MergeMsgHolder this adapter creates.
     */
    private MergeMsgListener mergeListener;
    
    public MergeMsgAdapter(Activity act, MergeMsgListener listener) {
        activity = act;
        mergeListener = listener;
    }
    
    
    @Override
    protected void bindData(@NonNull MergeMsgHolder holder, @NonNull MergeMsgEntitiy content, ChatItemModel item, int pos) {
        holder.bind(content);
    }
    
    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        int res;
        // 0 and above use the right merge layout, negatives the left; 0 therefore gets the right
        // layout inside the middle frame.
        if (viewType > -1) {
            res = R.layout.message_right_merge_item;
        } else {
            res = R.layout.message_left_merge_item;
        }
        View view = inflater.inflate(res, parent, false);
        return new MergeMsgHolder(activity, view, mergeListener);
    }
    
	
}
