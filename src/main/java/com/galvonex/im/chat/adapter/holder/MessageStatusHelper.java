package com.galvonex.im.chat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.state.ChatItemModel;

/**
 * The send state beside an own message: a spinner while sending (status 3), a failure mark
 * (status 5), and in a group the count of members who have not read it.
 */
public class MessageStatusHelper {

    private View progressView;
    private View failView;
    private TextView unreadView;

    public MessageStatusHelper(View itemView) {
        progressView = itemView.findViewById(R.id.chatting_msg_item_progress);
        failView = itemView.findViewById(R.id.chatting_msg_item_fail);
        unreadView = (TextView) itemView.findViewById(R.id.chatting_msg_item_unread);
    }

    public void bind(RecMessageItem item, ChatItemModel model) {
        boolean own = !item.isLeftShow() && !item.isMiddle;
        if (progressView != null) {
            progressView.setVisibility(own && item.status == 3 ? View.VISIBLE : View.GONE);
        }
        if (failView != null) {
            failView.setVisibility(own && item.status == 5 ? View.VISIBLE : View.GONE);
        }
        if (unreadView != null) {
            Integer unread = model.unreadCounts.get(item.msgId);
            if (own && model.groupType == 2 && unread != null && unread > 0) {
                unreadView.setText(String.valueOf(unread));
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.GONE);
            }
        }
    }
}
