/*
 * Renders business-card messages in the chat list: createContentHolder inflates a left or right
 * card layout and wraps it in a BusinessCardViewHolder, and bindData passes each entity to that
 * holder.
 */
package com.galvonex.im.chat.adapter.base.typed.card;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.click.BusinessCardClickHelper;
import com.galvonex.im.chat.adapter.holder.card.BusinessCardViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

public class BusinessCardAdapter extends BaseMessageAdapter<BusinessCardMsgEntity, BusinessCardViewHolder> {

    private BusinessCardClickHelper.BusinessCardClickListener clickListener;

    public BusinessCardAdapter(Activity activity,BusinessCardClickHelper.BusinessCardClickListener clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(@NonNull BusinessCardViewHolder holder, @NonNull BusinessCardMsgEntity data, ChatItemModel model, int position) {
        // Only the entity is forwarded; the model and position go unused for this message type.
        holder.bindData(data);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // Only a view type of exactly -1 picks the left layout; any other value, such as -2 or 0,
        // picks the right one.
        View view = layoutInflater.inflate(viewType == -1
                ? R.layout.message_left_business_card
                : R.layout.message_right_business_card, parent, false);
        // The holder keeps the listener given to this adapter's constructor.
        return new BusinessCardViewHolder(activity,view,clickListener);
    }


}
