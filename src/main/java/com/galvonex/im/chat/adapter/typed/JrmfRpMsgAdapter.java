/*
 * Binds JrmfRpMsgEntity messages into RedPaperMsgHolder, passing only the entity on a full bind.
 * The same content layout is used for every view type, and it is the one RedPacketMsgAdapter also
 * inflates, so the two adapters differ in holder and listener.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.RedPaperMsgHolder;
import com.galvonex.im.chat.adapter.listener.redpaper.RedPaperClickListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;

public class JrmfRpMsgAdapter extends BaseMessageAdapter<JrmfRpMsgEntity, RedPaperMsgHolder> {

    /**
     * Typed on View and JrmfRpMsgEntity; the same instance is handed to every holder.
     */
    private RedPaperClickListener<View, JrmfRpMsgEntity> jrmfListener;

    public JrmfRpMsgAdapter(Activity act, RedPaperClickListener<View, JrmfRpMsgEntity> listener) {
        activity = act;
        jrmfListener = listener;
    }

    @Override
    protected void bindData(@NonNull RedPaperMsgHolder holder, @NonNull JrmfRpMsgEntity content, ChatItemModel item,int pos) {
        holder.bind(content);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        int res = R.layout.message_redpacket_item;
        View view = inflater.inflate(res, parent, false);
        // This holder is built without the Activity.
        return new RedPaperMsgHolder(view, jrmfListener);
    }

}
