/*
 * Binds a text chat message: an optional header showing either forward details or a quoted reply,
 * the message body with clickable spans, and a translation section. bindData fills the header
 * first. It then builds the body through the static buildText, which colours mention ranges from
 * markBlocks and prepends a reply prefix, and hands the result to ActionLogger.setSpannedText with
 * callbacks for names, message actions, phones, emails and URLs. Most taps go to CallMsgListener.
 * URL taps are resolved first and open directly only when UrlUtils accepts the resolved URL,
 * otherwise behind a confirmation dialog. Before drawing, the translation state is reconciled with
 * ChatManager's in-progress tracking.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.EmojiHelper;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.WebPageOpener;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.renhe.yzj.R;
import com.galvonex.common.download.TimeStringParser;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.ChatManager;
import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder.CallMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.text.ChatTextUtils;
import com.galvonex.im.chat.util.MsgTouchUtil;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.language.LanguageUtil;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.TimeFormatUtil;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TextMsgViewHolder extends BaseMsgViewHolder {
    protected YZJTextView contentView;
    // 回复消息进行引用
    private TextView replyView;
    private ImageView replyJumpIcon;
    private View replyLine;
    private View layout;
    private View headerView;
    private View topLayout;
    private TextView forwardTimeView;
    private TextView forwardPersonView;
    private TextView forwardGroupView;
    /**
     * Used for strings, the confirmation dialog and opening web pages from URL spans.
     */
    protected Activity activity;

    /*翻译相关*/
    private View translationDivider;
    private View translationDivider2;
    private TextView translationView;
    private TextView translationStatusView;
    private View translationStatusContainer;
    private View translatingAnimView;

    /**
     * Root item view. Its context supplies the resources for buildText, and it is the view passed
     * to onMsgActionClick.
     */
    private View view;

    /**
     * The reply and double-click handlers call this without a null check, so it must be non-null
     * when those views can be tapped. The other callbacks skip a null listener.
     */
    private CallMsgListener listener;

    public TextMsgViewHolder(Activity activity, View view, CallMsgListener listener) {
        super(view);
        this.view = view;
        contentView = (YZJTextView) view.findViewById(R.id.chatting_msg_item_tv_content);
        replyView = (TextView) view.findViewById(R.id.chatting_msg_item_tv_reply);
        replyJumpIcon = (ImageView) view.findViewById(R.id.chatting_msg_item_iv_jump);
        replyLine = view.findViewById(R.id.chatting_msg_item_reply_line);
        layout = view.findViewById(R.id.text_msg_layout);
        headerView = view.findViewById(R.id.text_msg_header);
        topLayout = view.findViewById(R.id.rl_top);
        forwardPersonView = (TextView) view.findViewById(R.id.forward_person);
        forwardGroupView = (TextView) view.findViewById(R.id.forward_group_name);
        forwardTimeView = (TextView) view.findViewById(R.id.forward_time);

        translationDivider = view.findViewById(R.id.divider_translation);
        translationDivider2 = view.findViewById(R.id.divider_translation_2);
        translationView = (TextView) view.findViewById(R.id.tv_translation);
        translationStatusView = (TextView) view.findViewById(R.id.tv_translation_status);
        translationStatusContainer = view.findViewById(R.id.ll_translation_status_container);
        translatingAnimView = view.findViewById(R.id.lt_translating_anim);

        this.listener = listener;

        this.activity = activity;
    }

    /**
     * Requires a non-null entity and model. parseParam is called before any of the entity's fields
     * are read.
     */
    public void bindData(final TextMsgEntity entity, final ChatItemModel model) {
        entity.parseParam();
        entity.isLeftShow();
        // A forwarded message takes this branch even when it is also a reply, so forward details
        // are shown instead of the quoted reply.
        if (!TextUtils.isEmpty(entity.forwardPersonName)) {
            topLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            forwardPersonView.setVisibility(View.VISIBLE);
            forwardGroupView.setVisibility(View.VISIBLE);
            forwardTimeView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.GONE);
            replyJumpIcon.setVisibility(View.GONE);
            replyLine.setVisibility(View.VISIBLE);

            // The label is the forward_from string followed directly by the person's name.
            String forwardHead = activity.getString(R.string.forward_from);
            if (!TextUtils.isEmpty(entity.forwardPersonName)) {
                forwardHead += entity.forwardPersonName;
            }
            forwardPersonView.setText(forwardHead);

            // A positive numeric timestamp wins and is read by Date as epoch milliseconds.
            // Otherwise the string is normalized and parsed, and a parse failure just leaves
            // sendTime null.
            Date sendTime = null;
            if (entity.forwardSendTimestamp > 0) {
                sendTime = new Date(entity.forwardSendTimestamp);
            } else {
                String time = TimeStringParser.normalizeTime(entity.forwardSendTime);
                if (!TextUtils.isEmpty(time)) {
                    SimpleDateFormat prefix = TimeFormatUtil.getParseFormat();
                    try {
                        sendTime = prefix.parse(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A parsed time is formatted with the Chinese or the default pattern, chosen by the
            // current language, and then trimmed. With no parsed time, or if formatting throws,
            // the raw forwardSendTime string is shown instead.
            if (sendTime != null) {
                try {
                    SimpleDateFormat format;
                    if (LanguageUtil.isChinese()) {
                        format = TimeFormatUtil.getChineseFormat();
                    } else {
                        format = TimeFormatUtil.getDefaultFormat();
                    }
                    String time = format.format(sendTime);
                    forwardTimeView.setText(time.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    forwardTimeView.setText(entity.forwardSendTime);
                }
            } else {
                forwardTimeView.setText(entity.forwardSendTime);
            }
            // A null or empty group name is written as an empty string, so no text from a previous
            // bind remains.
            String groupName = TextUtils.isEmpty(entity.forwardGroupName) ? "" : entity.forwardGroupName;
            forwardGroupView.setText(groupName);
        } else {
            if (entity.isReplyMsg()) {
                topLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.VISIBLE);
                replyJumpIcon.setVisibility(View.VISIBLE);
                replyLine.setVisibility(View.VISIBLE);
                forwardPersonView.setVisibility(View.GONE);
                forwardGroupView.setVisibility(View.GONE);
                forwardTimeView.setVisibility(View.GONE);
                /*回复消息-start*/
                replyView.setTag(entity.replyMsgId);
                // Both the quote text and the jump icon carry replyMsgId. replyClickListener tells
                // them apart by view id.
                replyJumpIcon.setTag(entity.replyMsgId);
                replyView.setOnTouchListener(MsgTouchUtil.TOUCH_LISTENER);
                replyJumpIcon.setOnTouchListener(MsgTouchUtil.TOUCH_LISTENER);
                replyView.setOnClickListener(replyClickListener);
                replyJumpIcon.setOnClickListener(replyClickListener);
                // The quoted text gets emoji spans first. ChatTextUtils.highlightText then works
                // on a builder made from that span, with fc32 as its colour.
                SpannableString span = EmojiHelper.toEmojiSpannable(MelvenixApplication.getContext(),
                        entity.getMsgReplyForShowing(), "\\[\\S*?\\]");
                SpannableStringBuilder build = new SpannableStringBuilder(span);
                ChatTextUtils.highlightText(activity, build, span, R.color.fc32, null);
                replyView.setText(build);
                /*回复消息-end*/
            } else {
                // Neither forwarded nor a reply: the header, quote, jump icon and divider line are
                // hidden.
                topLayout.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                replyView.setVisibility(View.GONE);
                replyJumpIcon.setVisibility(View.GONE);
                replyLine.setVisibility(View.GONE);
            }
        }

        // The body text gets emoji spans before buildText adds mention spans on top of the same
        // string.
        SpannableString spannable = EmojiHelper.toEmojiSpannable(MelvenixApplication.getContext(),
                entity.content, "\\[\\S*?\\]");

        // 消息长按事件
        contentView.setOnLongClickListener(model.longClickListener);
        contentView.setOnTouchListener(model.touchListener);
        // buildText returns a new string: the reply prefix, if any, followed by the body, with the
        // body's spans shifted by the prefix length.
        SpannableString msgShowStr = buildText(entity, spannable, R.color.fc32,
                view.getContext().getResources(), listener);
        // Argument order matters here. It is name click, DEFAULT_TYPE, message action click,
        // highlight colour, and a flag that is true only when the message has no markBlocks. Then
        // come the phone, email and URL click handlers.
        ActionLogger.setSpannedText(activity, contentView, msgShowStr, new ClickableTextSpan.SpanClickListener() {
                    @Override
                    public void onClick(String input) {
                        if (listener != null) {
                            listener.onPersonNameClick(input);
                        }
                    }
                }, ActionLogger.DEFAULT_TYPE,
                new ClickableTextSpan.SpanClickListener() {
                    @Override
                    public void onClick(String data) {
                        if (listener != null) {
                            listener.onMsgActionClick(entity, view);
                        }
                    }
                }, R.color.fc32, entity.markBlocks == null, new ClickableTextSpan.SpanClickListener() {
                    @Override
                    public void onClick(String input) {
                        if (listener != null) {
                            listener.onPhoneClick(input, null);
                        }
                    }
                }, new ClickableTextSpan.SpanClickListener() {
                    @Override
                    public void onClick(String input) {
                        if (listener != null) {
                            listener.onEmailClick(input);
                        }
                    }
                },
                new ClickableTextSpan.SpanClickListener() {
                    @Override
                    public void onClick(final String url) {
                        // The URL is resolved first. A resolved URL that UrlUtils.isTrustedUrl
                        // accepts opens at once. Any other is shown in a two-button dialog whose
                        // confirm button opens the URL as it was tapped.
                        WebPageOpener.resolve(activity, url, new WebPageOpener.ResolveCallback() {
                            @Override
                            public void onResolved(String resolvedUrl, String title, String content) {
                                if (UrlUtils.isTrustedUrl(resolvedUrl)) {
                                    WebLauncher.startUrl(activity, resolvedUrl);
                                } else {
                                    DialogUtils.createTwoButtonDialog(activity, resolvedUrl,
                                            activity.getString(R.string.open_outter_url_tips),
                                            activity.getString(R.string.cancel), null,
                                            activity.getString(R.string.sure),
                                            new MyDialogBase.DialogButtonListener() {
                                                @Override
                                                public void onButtonClick(View v) {
                                                    WebLauncher.startUrl(activity, url);
                                                }
                                            });
                                }
                            }
                        });
                    }
                }
        );
        // The entity is stored on the view so the double-click callback reads the message bound at
        // tap time, even after the holder has been recycled.
        contentView.setTag(entity);
        contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                TextMsgEntity msg = (TextMsgEntity) view.getTag();
                // The double-tapped content goes through ChatTextUtils.toPlainText before reaching
                // the listener.
                listener.onDoubleClickText(ChatTextUtils.toPlainText(msg.content));
            }
        });

        // ChatManager's in-progress tracking overrides the stored state: a message it is still
        // translating is shown in state 1, the state drawn with the translating animation.
        if (entity.translationState != 1 && ChatManager.getInstance().isTranslating(entity.msgId)) {
            entity.translationState = 1;
        }

        // A message stored in state 1 that ChatManager is no longer translating moves to 3, which
        // hides the section. The new state is written to the message cache on ChatManager's
        // executor rather than the UI thread. For example, saved state 1 with isTranslating false
        // becomes 3 both on screen and in the cache.
        if (entity.translationState == 1 && !ChatManager.getInstance().isTranslating(entity.msgId)) {
            entity.translationState = 3;
            ChatManager.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    MsgCacheItem.updateMsgTranslationState(entity.groupId, entity.msgId, 3);
                }
            });
        }


        // There is no default case, so a state outside 0 to 3 leaves the translation views as the
        // previous bind left them.
        switch (entity.translationState) {
            case 0:
            case 3:
                translationDivider.setVisibility(View.GONE);
                translationView.setVisibility(View.GONE);
                translationDivider2.setVisibility(View.GONE);
                translationStatusView.setVisibility(View.GONE);
                translationStatusContainer.setVisibility(View.GONE);
                translatingAnimView.setVisibility(View.GONE);
                break;
            case 1:
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusView.setVisibility(View.VISIBLE);
                translationStatusView.setText(R.string.xiaoyun_translation_ing);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnimView.setVisibility(View.VISIBLE);

                translationDivider.setVisibility(View.GONE);
                translationView.setVisibility(View.GONE);
                break;
            case 2:
                translationDivider.setVisibility(View.VISIBLE);
                translationView.setVisibility(View.VISIBLE);
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusView.setVisibility(View.VISIBLE);
                // The translation text gets the same emoji handling as the body.
                CharSequence translationSpan = EmojiHelper.toEmojiSpannable(MelvenixApplication.getContext(),
                        entity.translation, "\\[\\S*?\\]");
                translationView.setText(translationSpan);
                translationStatusView.setText(R.string.xiaoyun_translation);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnimView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Mutates msgShowStr by adding mention spans, then returns a new string with any reply prefix
     * in front. res supplies the span colour and the reply label.
     */
    public static SpannableString buildText(final TextMsgEntity entity, SpannableString msgShowStr, int colorId, Resources res, final CallMsgListener listener) {
        List<MarkBlock> markBlockList = entity.markBlocks;
        if (markBlockList != null) {
            // Each non-null block whose type isMentionType accepts gets a clickable span over
            // [start, start + length). In "hi @Ann ok", a block with start 3 and length 4 covers
            // "@Ann".
            for (int i = 0; i < entity.markBlocks.size(); i++) {
                MarkBlock markBlock = entity.markBlocks.get(i);
                if (markBlock == null || !MarkBlockHelper.isMentionType(markBlock.getType())) {
                    continue;
                }
                final String markType = markBlock.getType();
                final String data = markBlock.getData();
                ClickableTextSpan.SpanClickListener clickListener = new ClickableTextSpan.SpanClickListener() {
                    @Override
                    public void onClick(String input) {
                        if (listener != null) {
                            // The click reports the block's type and data captured at build time,
                            // plus whether the message is forwarded.
                            listener.onMarkBlockClick(markType, data, !TextUtils.isEmpty(entity.forwardPersonName));
                        }
                    }
                };
                ClickableTextSpan span = new ClickableTextSpan(null,
                        res.getColor(colorId),
                        clickListener, false);
                // Offsets outside the text make setSpan throw. The exception is printed and
                // reported through AppLog, and only that block goes without a span.
                try {
                    msgShowStr.setSpan(span, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debugReport("yzj-im", Log.getStackTraceString(e), true);
                }

            }
        }
        SpannableString reply = null;
        if (entity.isReplyMsg()) {
            // The prefix is the reply label, then "@" plus the reply person's name, then " : ".
            // For example, label "Reply" and name "Bob" give "Reply@Bob : ".
            String replyText = res.getString(R.string.reply);
            String replyPerson = "@" + entity.getReplyPersonName();
            reply = new SpannableString(replyText + replyPerson + " : ");
            // The name span is added only when markBlocks is non-null; otherwise the prefix stays
            // plain text.
            if (entity.markBlocks != null) {

                ClickableTextSpan span = null;
                // With a replyPersonId, the span is built on that id and its click is reported
                // under the "__android_local_reply" type. Without one, the span is built on the
                // "@name" text and its click goes to onPersonNameClick.
                if (!TextUtils.isEmpty(entity.replyPersonId)) {
                    ClickableTextSpan.SpanClickListener clickListener = new ClickableTextSpan.SpanClickListener() {
                        @Override
                        public void onClick(String input) {
                            if (listener != null) {
                                listener.onMarkBlockClick("__android_local_reply", input, !TextUtils.isEmpty(entity.forwardPersonName));
                            }
                        }
                    };
                    span = new ClickableTextSpan(
                            entity.replyPersonId,
                            res.getColor(colorId),
                            clickListener, false);
                } else {
                    ClickableTextSpan.SpanClickListener clickListener =
                            new ClickableTextSpan.SpanClickListener() {
                                @Override
                                public void onClick(String input) {
                                    if (listener != null) {
                                        listener.onPersonNameClick(input);
                                    }
                                }
                            };
                    span = new ClickableTextSpan(
                            replyPerson,
                            res.getColor(colorId),
                            clickListener, false);
                }
                // The span covers only "@name". For "Reply@Bob : " that is offsets 5 to 9.
                reply.setSpan(span, replyText.length(), replyText.length() + replyPerson.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Copying through the builder keeps both sets of spans, and the body spans shift by the
        // prefix length. With the 12-character "Reply@Bob : ", a mention at 3 to 7 ends up at 15
        // to 19.
        return new SpannableString(new SpannableStringBuilder(reply == null ? "" : reply).append(msgShowStr));
    }

    /**
     * 回复的监听
     **/
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the replied-to message id. The flag is true when the quote text was
            // tapped and false for the jump icon.
            String replayId = (String) v.getTag();
            listener.onReplyClick(replayId, v.getId() == R.id.chatting_msg_item_tv_reply);
        }
    };
}
