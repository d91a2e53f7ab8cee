package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.listener.merge.MergeMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

/**
 * A merged forward: its title and the summary of the messages it holds.
 */
public class MergeMsgHolder extends BaseMsgViewHolder {

    private TextView titleView;
    private TextView contentView;
    private MergeMsgListener listener;

    public MergeMsgHolder(Activity activity, View view, MergeMsgListener listener) {
        super(view);
        this.listener = listener;
        titleView = (TextView) view.findViewById(R.id.merge_msg_title);
        contentView = (TextView) view.findViewById(R.id.merge_msg_content);
    }

    public void bind(final MergeMsgEntitiy entity) {
        String content = entity.content == null ? "" : entity.content;
        int lineEnd = content.indexOf('\n');
        titleView.setText(lineEnd < 0 ? content : content.substring(0, lineEnd));
        contentView.setText(lineEnd < 0 ? "" : content.substring(lineEnd + 1));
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
