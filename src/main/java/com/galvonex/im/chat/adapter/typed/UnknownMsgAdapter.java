/*
 * Renders UnKnowMsgEntitiy messages: createContentHolder inflates the left or right unknown-item
 * layout and builds an UnknownMsgViewHolder with the activity and listener, and bindData forwards
 * just the entity.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.click.UnknownMsgListenerHolder;
import com.galvonex.im.chat.adapter.holder.UnknownMsgViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;

public class UnknownMsgAdapter extends BaseMessageAdapter<UnKnowMsgEntitiy, UnknownMsgViewHolder> {

    /**
     * Stored as passed and shared by all holders created here.
     */
    private UnknownMsgListenerHolder.UnknownMsgListener clickListener;

    public UnknownMsgAdapter(Activity activity, UnknownMsgListenerHolder.UnknownMsgListener clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(@NonNull UnknownMsgViewHolder holder, @NonNull UnKnowMsgEntitiy data, ChatItemModel model, int position) {
        // The model and position are dropped; the holder sees only the entity.
        holder.bindData(data);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // Types from -1 downward pick the left layout, for example -1 or -2; zero and positive
        // types pick the right one.
        View view = layoutInflater.inflate(viewType <= -1
                ? R.layout.message_left_unknow_item
                : R.layout.message_right_unknow_item, parent, false);
        return new UnknownMsgViewHolder(activity,view,clickListener);
    }

}
