/*
 * Renders traceless messages: createContentHolder inflates the left or right traceless layout by
 * view type and wraps it in a TracelessMsgViewHolder holding the activity and listener, and
 * bindData passes the entity alone to that holder.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.click.TracelessMsgListenerHolder;
import com.galvonex.im.chat.adapter.holder.TracelessMsgViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

public class TracelessMsgAdapter extends BaseMessageAdapter<TracelessMsgEntity, TracelessMsgViewHolder> {

    /**
     * Handed unchanged to every holder this adapter builds.
     */
    private TracelessMsgListenerHolder.TracelessMsgListener clickListener;

    public TracelessMsgAdapter(Activity activity, TracelessMsgListenerHolder.TracelessMsgListener clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(@NonNull TracelessMsgViewHolder holder, @NonNull TracelessMsgEntity data, ChatItemModel model, int position) {
        // Neither the ChatItemModel nor the position reaches the holder.
        holder.bindData(data);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // View types at or below -1, such as -1 or -4, choose the left layout; zero and above
        // choose the right one.
        View view = layoutInflater.inflate(viewType <= -1
                ? R.layout.message_left_traceless_item
                : R.layout.message_right_traceless_item, parent, false);
        return new TracelessMsgViewHolder(activity,view,clickListener);
    }

}
