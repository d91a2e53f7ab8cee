/*
 * Binds RedPacketMsgEntity messages: creates a RedPacketHolder with the Activity and a
 * RedPacketClick.Callback, and on a full bind calls bindRedPacket with the entity only. It
 * inflates the same content layout as JrmfRpMsgAdapter for every view type.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.RedPacketHolder;
import com.galvonex.im.chat.adapter.click.RedPacketClick;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

public class RedPacketMsgAdapter extends BaseMessageAdapter<RedPacketMsgEntity, RedPacketHolder> {

    /**
     * One callback shared by all holders this adapter creates.
     */
    private RedPacketClick.Callback redPacketListener;

    public RedPacketMsgAdapter(Activity act, RedPacketClick.Callback listener) {
        activity = act;
        redPacketListener = listener;
    }

    @Override
    protected void bindData(@NonNull RedPacketHolder holder, @NonNull RedPacketMsgEntity content,
                            ChatItemModel item, int pos) {
        holder.bindRedPacket(content);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent, int vieType) {
        // The view type argument is ignored; left and right messages share this layout and differ
        // only by the base frame.
        int res = R.layout.message_redpacket_item;
        View view = inflater.inflate(res, parent, false);
        return new RedPacketHolder(activity, view, redPacketListener);
    }

}
