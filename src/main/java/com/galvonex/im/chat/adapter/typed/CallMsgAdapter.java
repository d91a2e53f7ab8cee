/*
 * Renders call messages with the plain text-message layouts: createContentHolder builds a
 * CallMsgViewHolder with the activity and listener, and bindData forwards the entity and its
 * ChatItemModel.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder;
import com.galvonex.im.chat.adapter.holder.CallMsgViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;

public class CallMsgAdapter extends BaseMessageAdapter<YZJCallMsgEntity, CallMsgViewHolder> {

    /**
     * Stored as passed and given to each holder.
     */
    private CallMsgListenerHolder.CallMsgListener clickListener;

    public CallMsgAdapter(Activity activity, CallMsgListenerHolder.CallMsgListener clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(@NonNull CallMsgViewHolder holder, @NonNull YZJCallMsgEntity data, ChatItemModel model, int position) {
        // The model goes to the holder with the entity, so per-item state is available to it.
        holder.bindData(data,model);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // Only a view type of exactly -1 gives the left text layout; -2, 0 or any other value
        // gives the right one.
        View view = layoutInflater.inflate(viewType == -1
                ? R.layout.message_left_text_item
                : R.layout.message_right_text_item, parent, false);
        return new CallMsgViewHolder(activity,view,clickListener);
    }


}
