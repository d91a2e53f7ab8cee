/*
 * Renders a text-link message as a card. With no attachments, the whole content is shown with
 * emoji spans and every link row is hidden. With attachments, the content's first line becomes a
 * title, the rest becomes the body, and the first one or two attachments become tappable link
 * rows. Each link row carries its attachment data in view tags, because the shared click listener
 * hands only the tapped view to LinkMsgListener, after dropping taps that isFastClick reports as
 * too quick.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.ImmersiveStatusUtils;
import com.melvenix.android.util.EmojiHelper;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.listener.link.LinkMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;

public class LinkMsgViewHolder extends BaseMsgViewHolder {

    public View linkView;
    public TextView titleView;
    public TextView contentView;
    public TextView link1View;
    public View divider1View;
    public View dividerView;
    public TextView link2View;

    private Activity activity;
    /**
     * May be null, in which case link taps are ignored after the fast-click check.
     */
    private LinkMsgListener listener;

    /**
     * Views are looked up once here. bindData checks only linkView for null, so a layout used with
     * this holder needs all the other ids as well.
     */
    public LinkMsgViewHolder(Activity activity, View view, LinkMsgListener l) {
        super(view);

        this.activity = activity;
        this.listener = l;

        linkView = view.findViewById(R.id.chatting_msg_item_linkview);
        titleView = (TextView) view.findViewById(R.id.chatting_msg_item_link_title);
        contentView = (TextView) view.findViewById(R.id.chatting_msg_item_link_content);
        link1View = (TextView) view.findViewById(R.id.chatting_msg_item_link_link1);
        divider1View = view.findViewById(R.id.chatting_msg_item_link_divider_1);
        dividerView = view.findViewById(R.id.chatting_msg_item_link_divider);
        link2View = (TextView) view.findViewById(R.id.chatting_msg_item_link_link2);
    }

    public void bindData(TextLinkMsgEntity entity) {
        // A null entity returns early and leaves whatever the previous bind showed on this reused
        // holder.
        if (entity == null) {
            return;
        }

        if (linkView != null) {
            if (entity != null) {
                linkView.setVisibility(View.VISIBLE);

                if (entity.msgAttaches == null || entity.msgAttaches.size() == 0) {
                    // The pattern matches the shortest bracketed run without whitespace, such as
                    // "[ok]" in "hi [ok]", and these runs are what EmojiHelper is given to
                    // convert.
                    SpannableString contentSpan = EmojiHelper.toEmojiSpannable(activity, entity.content,
                            "\\[\\S*?\\]");

                    titleView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(contentSpan);
                    divider1View.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    link1View.setVisibility(View.GONE);
                    link2View.setVisibility(View.GONE);
                } else {
                    // Content is read here without a null check, so it must be non-null whenever
                    // attachments exist.
                    String content = entity.content;
                    String title = "";
                    // The first line is shown as the title, the rest as the content
                    if (content.indexOf("\n") > 0) {
                        int lineNum = "\n".length();
                        title = content.substring(0, content.indexOf("\n"));
                        if (content.indexOf("\n") + lineNum < content.length()) {
                            content = content.substring(content.indexOf("\n") + lineNum,
                                    content.length());
                        } else {
                            content = "";
                        }
                    }

                    SpannableString contentSpan = EmojiHelper.toEmojiSpannable(activity, content,
                            "\\[\\S*?\\]");
                    if (TextUtils.isEmpty(title)) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    }
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(contentSpan);

                    // Exactly one attachment shows only the first link row. Two or more show both
                    // rows, and attachments beyond the second are not displayed.
                    if (entity.msgAttaches.size() == 1) {
                        divider1View.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.GONE);
                        link1View.setVisibility(View.VISIBLE);
                        link2View.setVisibility(View.GONE);
                        link1View.setText(entity.msgAttaches.get(0).name);
                        // The plain tag holds the attachment value, the tag keyed by the view's id
                        // holds its appid, and the key id + 1 holds the whole entity. These tags
                        // are the only data the listener can reach, since it receives just the
                        // view.
                        link1View.setTag(entity.msgAttaches.get(0).value);
                        link1View.setTag(link1View.getId(), entity.msgAttaches.get(0).appid);
                        link1View.setTag(link1View.getId() + 1, entity);
                        link1View.setOnClickListener(clickListener);
                        // link2View gets the listener here too even though it is hidden, so both
                        // rows share clickListener after this bind.
                        link2View.setOnClickListener(clickListener);
                    } else {
                        divider1View.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        link1View.setVisibility(View.VISIBLE);
                        link2View.setVisibility(View.VISIBLE);

                        link1View.setText(entity.msgAttaches.get(0).name);
                        link1View.setTag(entity.msgAttaches.get(0).value);
                        link1View.setTag(link1View.getId(), entity.msgAttaches.get(0).appid);
                        link1View.setTag(link1View.getId() + 1, entity);

                        link2View.setText(entity.msgAttaches.get(1).name);
                        link2View.setTag(entity.msgAttaches.get(1).value);
                        link2View.setTag(link2View.getId(), entity.msgAttaches.get(1).appid);
                        link2View.setTag(link2View.getId() + 1, entity);

                        link1View.setOnClickListener(clickListener);
                        link2View.setOnClickListener(clickListener);
                    }
                }
            }
        }
    }

    /**
     * Shared by both link rows. isFastClick filters repeated taps before the listener sees the
     * view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ImmersiveStatusUtils.isFastClick()) {
                return;
            }

            if (listener != null) {
                listener.onClick(v);
            }
        }

    };

}
