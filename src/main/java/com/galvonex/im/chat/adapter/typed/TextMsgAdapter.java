/*
 * Binds plain text messages: builds a TextMsgViewHolder with the Activity and a CallMsgListener,
 * and each full bind passes the entity together with the ChatItemModel.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.holder.TextMsgViewHolder;
import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder.CallMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.TextMsgEntity;

public class TextMsgAdapter extends BaseMessageAdapter<TextMsgEntity, TextMsgViewHolder> {

    /**
     * Shared by every TextMsgViewHolder this adapter creates.
     */
    private CallMsgListener textListener;

    public TextMsgAdapter(Activity act, CallMsgListener listener) {
        activity = act;
        this.textListener = listener;
    }


    @Override
    protected void bindData(@NonNull TextMsgViewHolder holder, @NonNull TextMsgEntity content,
                            ChatItemModel chatItemModel, int pos) {
        holder.bindData(content, chatItemModel);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent, int viewType) {
        int res;
        // Only exactly -1 selects the left text layout; every other value, including 0 and other
        // negatives, selects the right one, a different test from the > -1 rule the other adapters
        // use.
        if (viewType == -1) {
            res = R.layout.message_left_text_item;
        } else {
            res = R.layout.message_right_text_item;
        }
        View view = inflater.inflate(res, parent, false);
        return new TextMsgViewHolder(activity, view, textListener);
    }

}
