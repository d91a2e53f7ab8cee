package com.galvonex.im.chat.adapter.holder.system;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.listener.system.SystemMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.SystemMsgEntity;

/**
 * A system notice in the middle of the chat; a notice that carries a link opens it on tap.
 */
public class SystemMsgHolder extends BaseMsgViewHolder {

    private TextView textView;
    private SystemMsgListener listener;

    public SystemMsgHolder(Activity activity, View view, SystemMsgListener listener) {
        super(view);
        this.listener = listener;
        textView = (TextView) view.findViewById(R.id.chatting_msg_item_tv_systemmsg);
    }

    public void bind(final SystemMsgEntity entity, int position, ChatItemModel model) {
        textView.setText(entity.content);
        final String url = entity.paramJson == null ? null : extractUrl(entity.paramJson);
        textView.setOnClickListener(url == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLinkClick(url);
                }
            }
        });
    }

    private static String extractUrl(String param) {
        try {
            String url = new org.json.JSONObject(param).optString("url");
            return url.length() == 0 ? null : url;
        } catch (Exception e) {
            return null;
        }
    }
}
