package com.galvonex.im.chat.adapter.holder.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.click.BusinessCardClickHelper;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

/**
 * A shared business card: avatar, name and the card's line of text; a tap opens the card.
 */
public class BusinessCardViewHolder extends BaseMsgViewHolder {

    private Activity activity;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private BusinessCardClickHelper.BusinessCardClickListener listener;

    public BusinessCardViewHolder(Activity activity, View view, BusinessCardClickHelper.BusinessCardClickListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        avatarView = (ImageView) view.findViewById(R.id.business_card_avatar);
        nameView = (TextView) view.findViewById(R.id.business_card_name);
        contentView = (TextView) view.findViewById(R.id.business_card_content);
    }

    public void bindData(final BusinessCardMsgEntity entity) {
        entity.parseParam();
        nameView.setText(entity.title);
        contentView.setText(entity.appParamContent);
        ImageLoader.loadImage(activity, R.drawable.common_img_place_pic, entity.thumbUrl, avatarView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(entity);
                }
            }
        });
    }
}
