/*
 * Binds app-share chat messages by supplying the per-type content holder that the base adapter
 * nests in its frame, and forwards each full bind to the holder's bindData with only the entity.
 * The listener given at construction goes to every AppShareViewHolder it creates.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.AppShareViewHolder;
import com.galvonex.im.chat.adapter.click.ShareMsgClickHelper.ShareMsgClickListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

public class AppShareMsgAdapter extends BaseMessageAdapter<AppShareMsgEntity, AppShareViewHolder> {

    /**
     * One instance shared by all holders; it is not checked for null here.
     */
    private ShareMsgClickListener shareListener;

    public AppShareMsgAdapter(Activity act, ShareMsgClickListener listener) {
        activity = act;
        this.shareListener = listener;
    }

    @Override
    protected void bindData(@NonNull AppShareViewHolder holder, @NonNull AppShareMsgEntity content, ChatItemModel item, int pos) {
        holder.bindData(content);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        int res;
        // View type 0 or above picks the right-hand share layout, including 0, which the base
        // adapter places in the middle frame; negative types use the left-hand one.
        if (viewType > -1) {
            res = R.layout.message_share_msg_right_item;
        } else {
            res = R.layout.message_share_msg_item;
        }
        View view = inflater.inflate(res, parent, false);
        return new AppShareViewHolder(activity, view, shareListener);
    }
}
