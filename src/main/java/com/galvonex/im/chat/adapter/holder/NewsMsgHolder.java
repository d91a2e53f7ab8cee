/*
 * Renders a news chat card from the first attachment of an ImageTextMsgEntity: title, an optional
 * rounded cover image, optional body text, and a tap that opens the attachment link through
 * NewsMsgListener. For model 4 it also adds up to three action buttons, which either send a type 9
 * message carrying the button event or open the button URL. An entity without paramJson is shown
 * as an unknown message type instead.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.listener.news.NewsMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.logsdk.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import transformations.RoundedCornersTransformation;

public class NewsMsgHolder extends BaseMsgViewHolder {
    private Activity activity;
    private NewsMsgListener listener;

    private View newsView;
    private TextView titleView;
    private ImageView imageView;
    private TextView contentView;
    private View buttonView;
    private LinearLayout buttonLayout;

    public NewsMsgHolder(Activity activity, View view, NewsMsgListener listener) {
        super(view);
        this.listener = listener;
        this.activity = activity;
        newsView = view.findViewById(R.id.single_news_view);
        titleView = view.findViewById(R.id.single_news_title);
        imageView = view.findViewById(R.id.single_news_img);
        contentView = view.findViewById(R.id.single_news_content);
        buttonView = view.findViewById(R.id.single_news_btn_view);
        buttonLayout = view.findViewById(R.id.single_news_all_btn_view);
    }

    /**
     * Resets the card, then fills it from attaches.get(0); item must be non-null because its
     * listeners are read before any check.
     */
    public void bind(final ImageTextMsgEntity entity, final ChatItemModel item) {
        if (entity == null) {
            return;
        }
        newsView.setTag(entity);
        newsView.setOnLongClickListener(item.longClickListener);
        newsView.setOnTouchListener(item.touchListener);
        // Clears buttons left from a previous binding of this recycled view.
        buttonLayout.removeAllViews();
        newsView.setVisibility(View.VISIBLE);
        // The tap handler is cleared first and set again only when there is an attachment.
        newsView.setOnClickListener(null);

        // With no paramJson both title and body show the unknown-type text built from content, the
        // image is hidden and nothing else is set.
        if (entity.paramJson == null) { //不识别的消息类型兼容
            titleView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        titleView.setText(null);
        contentView.setText(null);
        contentView.setVisibility(View.GONE);
        if (entity.attaches != null && entity.attaches.size() >= 1) {
            try {
                ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
                // Model 1 hides the cover image even when a picture URL exists.
                boolean gotLuaImg = entity.model == 1 ? true : false;
                // Emptiness is checked on picUrl while the load below uses imageUrl.
                if (StringUtils2.isEmpty(entity.attaches.get(0).picUrl) || gotLuaImg) {
                    imageView.setVisibility(View.GONE);

                } else {
                    entity.attaches.get(0).imageStatus = status;
                    int radius = CameraUtil.dip2px(imageView.getContext(), 6);
                    // Rounds only the top corners by 6dp and shows the news placeholder while
                    // loading.
                    ImageLoader.loadRoundedImage(activity, entity.attaches.get(0).imageUrl, imageView,
                            R.drawable.common_img_place_news, radius, RoundedCornersTransformation.CornerType.TOP);
                }
            } catch (Exception e1) {
                // A failure while setting up the image is only logged; the title and text below
                // still render.
                AppLog.e(e1.getMessage());
            }
            titleView.setText(entity.attaches.get(0).title);
            if (!TextUtils.isEmpty(entity.attaches.get(0).date)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date d = sdf.parse(entity.attaches.get(0).date);
                    String dateStr = sdf.format(d);
                } catch (Exception e) {
                }
            }

            String content = entity.attaches.get(0).text;
            // The body view is hidden when the attachment has no text, so the card shrinks to
            // title and image.
            if (TextUtils.isEmpty(content)) {
                contentView.setText(null);
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            }
            newsView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null && entity.attaches != null && entity.attaches.size() > 0) {
                        // Passes index 0 because only the first attachment is shown.
                        listener.onNewsClick(entity.attaches.get(0).url, entity.attaches.get(0).appid, entity, 0);
                    }
                }
            });
            // Only model 4 gets action buttons.
            if (entity.model == 4) {
                List<ModelButton> modelButtons = entity.attaches.get(0).buttons;
                buttonLayout.removeAllViews();
                if (modelButtons != null && !modelButtons.isEmpty()) {
                    int count = 0;
                    boolean isFirstBtn = true;
                    for (final ModelButton button : modelButtons) {
                        count++;
                        // Every button counts toward the limit, even one without an action, so at
                        // most three are added.
                        if (count > 3)
                            break;
                        // A 1px divider goes before every button except the first.
                        if (!isFirstBtn) {
                            View split = new View(activity);

                            LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(1, FrameLayout.LayoutParams.MATCH_PARENT);

                            split.setBackgroundResource(R.drawable.dm_img_public_div_normal);
                            buttonLayout.addView(split, splitParams);
                        }
                        TextView button_view = new TextView(activity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // Weight 1 spreads the buttons evenly across the row.
                        params.weight = 1;
                        button_view.setLayoutParams(params);
                        button_view.setGravity(Gravity.CENTER);
                        button_view.setText(button.getTitle());
                        button_view.setTextColor(activity.getResources().getColor(R.color.list_item_dept));
                        // An event takes precedence over a URL; a button with neither is still
                        // shown but does nothing on tap.
                        if (!StringUtils2.isEmpty(button.getEvent())) {
                            button_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        SendMessageItem localMsg = new SendMessageItem();
                                        localMsg.groupId = item.groupId;
                                        localMsg.toUserId = item.userId;
                                        localMsg.msgType = 9;
                                        localMsg.content = button.getTitle();
                                        // The event is wrapped in a click payload and sent as a
                                        // type 9 message with the button title as content.
                                        localMsg.param = String.format("{'eventKey':'click','eventData':'%s'}", button.getEvent());
                                        listener.sendMessage(localMsg);
                                    }
                                }
                            });
                        } else if (!StringUtils2.isEmpty(button.getUrl())) {
                            button_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        String title = "";
                                        // The attachment title is preferred and the button title
                                        // is the fallback.
                                        if (!TextUtils.isEmpty(entity.attaches.get(0).title))
                                            title = entity.attaches.get(0).title;
                                        else
                                            title = button.getTitle();
                                        listener.onButtonClick(button.getUrl(),
                                                title,
                                                button.getAppid(),
                                                entity);
                                    }
                                }
                            });
                        }
                        buttonLayout.addView(button_view);
                        isFirstBtn = false;
                    }
                    // This is the only place bind changes buttonView's visibility.
                    buttonView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }
}
