/*
 * Abstract RecyclerView adapter base that wraps each chat message in a shared outer frame (left,
 * middle or right) and lets subclasses supply the per-type content view. createMessageViewHolder
 * inflates the frame and asks createContentHolder for the inner holder, which MessageViewHolder
 * nests inside the bubble view. A full bind goes through bindMessage: it fills the avatar bubble,
 * the failure tip, the time header, the top margin and the send status, then calls the subclass's
 * bindData and wires clicks and a one-shot highlight. A payload bind reaches only bindContent.
 */
package com.galvonex.im.chat.adapter.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.BaseRecyclerAdapter;
import com.galvonex.im.chat.adapter.holder.ChatPersonHolder;
import com.galvonex.im.chat.adapter.holder.MessageStatusHelper;
import com.galvonex.im.chat.adapter.holder.TimeHeaderHelper;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.view.ChatMsgBubbleView;

/**
 * 消息列表的适配器
 */

public abstract class BaseMessageAdapter<Content extends RecMessageItem, SubViewHolder extends BaseMsgViewHolder> extends BaseRecyclerAdapter {

    /**
     * Left null by the no-argument constructor; each typed subclass shown assigns it in its own
     * constructor, and it is handed unchanged to every frame holder and its helpers.
     */
    public Activity activity;

    public BaseMessageAdapter() {
    }

    /*
     * 创建viewholder
     */
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return createMessageViewHolder(layoutInflater, viewGroup, viewType);
    }

    /*
     * 绑定viewholder（带payload）
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object data, final int pos, Object payload) {
        // Partial refresh path: frame, time and status are left alone and only bindContent runs,
        // which does nothing unless a subclass overrides it.
        bindMessageContent(((MessageViewHolder) viewHolder), (RecMessageItem) data, pos, payload);
    }


    /*
     * 绑定viewholder
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object data, ChatItemModel chatItemModel) {
        // The data must be a RecMessageItem and the holder one made by createMessageViewHolder, or
        // these casts throw.
        bindMessage(((MessageViewHolder) viewHolder), (RecMessageItem) data, chatItemModel);
    }

    /*
     * 创建消息的viewholder，外层框架按左、中、右区分
     */
    @NonNull
    protected MessageViewHolder createMessageViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int res;
        // Frame choice by view type: 0 gives the middle frame, any positive value the right frame,
        // any negative value the left frame; for example -1 gives left and 2 gives right.
        if (viewType == 0) {
            res = R.layout.message_middle_frame;
        } else if (viewType > -1) {
            res = R.layout.message_right_frame;
        } else {
            res = R.layout.message_left_frame;
        }
        // The content holder has to exist before the frame holder, because the MessageViewHolder
        // constructor adds its view into the bubble.
        BaseMsgViewHolder contentHolder = createContentHolder(layoutInflater, viewGroup, viewType);
        return new MessageViewHolder(activity, layoutInflater.inflate(res, viewGroup, false), contentHolder);
    }


    /*
     * 创建每个消息独有的viewholder
     */
    protected abstract BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType);


    /*
     * 消息Content的局部刷新，默认不处理
     */
    protected void bindContent(@NonNull SubViewHolder holder, @NonNull Content content, int pos, Object payload) {
    }


    /*
     * 每个消息的viewholder的数据绑定
     */
    protected abstract void bindData(@NonNull SubViewHolder holder, @NonNull Content content, ChatItemModel item, int pos);

    /*
     * 消息Content的局部刷新
     */
    protected void bindMessageContent(@NonNull MessageViewHolder holder, @NonNull RecMessageItem content, int pos, Object payload) {
        // Unchecked casts: a subclass's createContentHolder must return its SubViewHolder type and
        // its items must be its Content type, otherwise a ClassCastException is thrown once an
        // overriding method is entered.
        bindContent(((SubViewHolder) holder.contentHolder), ((Content) content), pos, payload);
    }

    /*
     * 消息框架及内容的数据绑定
     */
    protected void bindMessage(@NonNull MessageViewHolder holder, @NonNull RecMessageItem item, ChatItemModel chatItemModel) {
        // Middle items skip the avatar bubble and the failure tip; for non-left items the tip
        // shows only when status is 5 and the error text is non-empty, and is hidden otherwise so
        // a recycled holder does not keep an earlier tip.
        if (!item.isMiddle) {
            holder.bubbleHelper.bind(item, chatItemModel);
            if (!item.isLeftShow()) {
                if(item.status == 5&&!TextUtils.isEmpty(item.sendFailErrorMsg)) {
                    holder.showSystemMessage(item.sendFailErrorMsg);
                }else {
                    holder.hideSystemMessage();
                }
            }
        }
        // The data index is one less than the holder's adapter position, so a holder at position 3
        // binds data index 2 and passes index 1 as the previous item to the time header.
        int position = getItemPosition(holder) - 1;
        boolean preShowTime = holder.timeHelper.bindTime(
                item, getDataSource().getItem(position - 1), chatItemModel, position, getDataSource().getItemCount());

        // The top margin drops to 0 only for data index 0 when no time header is shown; otherwise
        // it copies the bottom margin.
        adjustLeftMargin(!preShowTime && position == 0, holder.itemLayout);

        holder.statusHelper.bind(item, chatItemModel);

        // Type 9 stops here: it gets frame, time and status but no content bind, click listeners
        // or highlight.
        if (item.msgType == 9) {
            return;
        }

        // Merge mode follows the model's isExpanded flag on every full bind.
        holder.bubbleView.setIsMergeMode(chatItemModel.isExpanded);

        bindData(((SubViewHolder) holder.contentHolder), ((Content) item), chatItemModel, position);
        // The tag lets the shared click listeners read the bound message, and
        // playHighlightAnimation returns early when no tag is set.
        holder.bubbleView.setTag(item);

        holder.bubbleView.setOnClickListener(chatItemModel.clickListener);

        // Long-press and touch listeners are attached only when the type is neither 14 nor 0,
        // MessageConstants allows long click for it, and a long-click listener exists; both the
        // content view and the bubble receive the tag and listeners so a press on either starts
        // it.
        if ((item).msgType != 14 &&
                (item).msgType != 0 &&
                com.galvonex.im.chat.entity.MessageConstants.supportLongClick((item).msgType) &&
                chatItemModel.longClickListener != null) {
            ((SubViewHolder) holder.contentHolder).itemView.setTag(item);
            holder.bubbleView.setTag(item);

            ((SubViewHolder) holder.contentHolder).itemView.setOnLongClickListener(chatItemModel.longClickListener);
            ((SubViewHolder) holder.contentHolder).itemView.setOnTouchListener(chatItemModel.touchListener);

            holder.bubbleView.setOnLongClickListener(chatItemModel.longClickListener);
            holder.bubbleView.setOnTouchListener(chatItemModel.touchListener);
        }

        //高亮显示指定的消息
        playHighlightAnimation(holder, chatItemModel);
    }

    /*
     * 高亮动画，只播放一次
     */
    private void playHighlightAnimation(final MessageViewHolder holder, final ChatItemModel item) {
        if (holder.bubbleView.getTag() == null) {
            return;
        }
        // Posted to run after the current pass; the tag is read again inside run because the
        // holder may have been rebound to another message by then.
        holder.bubbleView.post(new Runnable() {
            @Override
            public void run() {
                RecMessageItem tag = (RecMessageItem) holder.bubbleView.getTag();
                // The model's displayName is compared with the message id; clearing it after a
                // match makes the effect play once, so a later bind of the same message does not
                // repeat it.
                if (item != null && tag != null
                        && TextUtils.equals(item.displayName, tag.msgId)
                        && tag.msgType != 14
                        && tag.msgType != 0 && !com.galvonex.im.chat.entity.MessageConstants.skipHighlight(tag.msgType)) {
                    item.displayName = null;
                    holder.bubbleView.clearAnimation();
                    // Alpha 1.0 to 0.3 over 300 ms, repeated 5 times with REVERSE: six passes,
                    // three fades out and back, about 1.8 seconds, ending fully opaque.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
                    alphaAnimation.setRepeatCount(5);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setRepeatMode(Animation.REVERSE);
                    holder.bubbleView.startAnimation(alphaAnimation);
                }
            }
        });
    }

    /*
     * 调整View的上边距
     * @param disableTime 为true时上边距设为0，否则设为与下边距相同
     */
    private void adjustLeftMargin(boolean disableTime, View view) {
        // Only the top margin changes: left, right and bottom are kept, and top becomes 0 when
        // disableTime is true or copies the bottom margin otherwise, so a bottom of 8 gives a top
        // of 8. The view's params must be LinearLayout.LayoutParams or the cast throws.
        int left, bottom;
        LinearLayout.LayoutParams layoutParams;
        if (disableTime) {
            layoutParams = ((LinearLayout.LayoutParams) view.getLayoutParams());
            left = layoutParams.leftMargin;
            bottom = 0;
        } else {
            layoutParams = ((LinearLayout.LayoutParams) view.getLayoutParams());
            left = layoutParams.leftMargin;
            bottom = layoutParams.bottomMargin;
        }
        layoutParams.setMargins(left, bottom, layoutParams.rightMargin, layoutParams.bottomMargin);
        // Setting the params again requests a new layout so the changed margin takes effect.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 消息框架
     **/
    static class MessageViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        /**
         * The item_layout view whose top margin adjustLeftMargin sets on each full bind.
         */
        private View itemLayout;
        /**
         * 聊天气泡等
         */
        private ChatPersonHolder bubbleHelper;
        /**
         * 时间
         */
        private TimeHeaderHelper timeHelper;
        /**
         * 消息状态
         */
        private MessageStatusHelper statusHelper;
        /**
         * 消息主体content
         */
        private BaseMsgViewHolder contentHolder;

        /**
         * The message_content container that hosts the content view and carries the message tag
         * and listeners.
         */
        private ChatMsgBubbleView bubbleView;

        /**
         * Optional: null when the frame layout has no ll_system_msg, which turns show and hide
         * into no-ops.
         */
        private View systemMsgLayout;
        private TextView systemMsgText;

        MessageViewHolder(Activity activity, View itemView, BaseMsgViewHolder contentHolder) {
            super(itemView);
            this.itemView = itemView;
            bubbleHelper = new ChatPersonHolder(activity, itemView);
            timeHelper = new TimeHeaderHelper(activity, itemView);
            statusHelper = new MessageStatusHelper(itemView);
            bubbleView = (ChatMsgBubbleView) itemView.findViewById(R.id.message_content);
            itemLayout = itemView.findViewById(R.id.item_layout);
            // addView throws if the content view already has a parent, so each content holder must
            // come with a freshly inflated view.
            bubbleView.addView(contentHolder.itemView);
            this.contentHolder = contentHolder;

            systemMsgLayout = itemView.findViewById(R.id.ll_system_msg);
            if(systemMsgLayout != null){
                // extra_text is hidden once here and nothing in this class shows it again.
                systemMsgLayout.findViewById(R.id.extra_text).setVisibility(View.GONE);
                systemMsgText = (TextView) systemMsgLayout.findViewById(R.id.chatting_msg_item_tv_systemmsg);
            }
        }

        void hideSystemMessage(){
            if(systemMsgLayout == null){
                return;
            }
            systemMsgLayout.setVisibility(View.GONE);
        }

        void showSystemMessage(String tip){
            // The text view is checked as well, since the container may exist without it.
            if(systemMsgLayout == null || systemMsgText == null){
                return;
            }
            systemMsgLayout.setVisibility(View.VISIBLE);
            systemMsgText.setText(tip);
        }
    }
}
