/*
 * Displays app-share messages in one of three styles chosen by customStyle: 1 shows a small icon
 * with primary and secondary text, 2 shows a small icon plus a content image, and any other value
 * shows content text and a thumbnail. The constructor looks up every view once and stores an
 * openToken in a parameter map. bindData parses the entity, fills title and footer, hides all
 * optional views, then reveals the chosen style's views; content images on the configured server
 * host are loaded with that map.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.click.ShareMsgClickHelper;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppShareViewHolder extends BaseMsgViewHolder {
    private int maxWidth;
    private View shareContainer;
    private ImageView shareImage;
    private TextView shareTitle;
    private TextView shareContent;
    private TextView footerText;
    private ImageView footerLogo;
    private ImageView smallIcon;
    private TextView primaryText;
    private TextView secondaryText;
    private ImageView contentIcon;
    private View topLine;
    private View itemView;
    private Activity activity;
    /**
     * Filled once in the constructor, so every bind of this holder reuses the token read at
     * creation time.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private ShareMsgClickHelper.ShareMsgClickListener clickListener;

    public AppShareViewHolder(Activity activity, View itemView, ShareMsgClickHelper.ShareMsgClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.activity = activity;
        this.shareContainer = itemView.findViewById(R.id.chatcontent_share_app);
        this.shareImage = (ImageView) itemView.findViewById(R.id.share_app_img);
        this.shareTitle = (TextView) itemView.findViewById(R.id.share_title);
        this.shareContent = (TextView) itemView.findViewById(R.id.share_content);
        this.footerText = (TextView) itemView.findViewById(R.id.chatting_share_footer_text);
        this.footerLogo = (ImageView) itemView.findViewById(R.id.chatting_share_footer_logo);

        this.smallIcon = (ImageView) itemView.findViewById(R.id.smallIcon);
        this.primaryText = (TextView) itemView.findViewById(R.id.primaryContent);
        this.secondaryText = (TextView) itemView.findViewById(R.id.secondaryContent);
        this.contentIcon = (ImageView) itemView.findViewById(R.id.contentIcon);
        this.topLine = itemView.findViewById(R.id.top_line);

        // Points at the share_msg_layout child rather than the view passed in, so the click
        // handler set in bindData covers only that layout.
        this.itemView = itemView.findViewById(R.id.share_msg_layout);
        maxWidth = ScreenUtils.getScreenWidth(activity) - CameraUtil.dip2px(
                activity, 140.0F);
        requestParams.put("openToken", OpenTokenManager.getInstance().getOpenToken());
    }

    public void bindData(final AppShareMsgEntity data) {
        // With no entity or no paramJson the method returns before touching any view, so a
        // recycled holder keeps its previous content.
        if (data == null || data.paramJson == null) {
            return;
        }
        shareContainer.setVisibility(View.VISIBLE);
        // parseParam runs before any field below is read, so whatever it derives from paramJson is
        // in place for the title, style and URL reads.
        data.parseParam();

        shareTitle.setText(TextUtils.isEmpty(data.title) ? "" : data.title);
        if (!StringUtils2.isNullOrEmpty(data.appName)) {
            footerText.setVisibility(View.VISIBLE);
            footerLogo.setVisibility(View.VISIBLE);
            footerText.setText(data.appName + "");
        } else {
            footerText.setVisibility(View.GONE);
            footerLogo.setVisibility(View.GONE);
            footerText.setText(R.string.app_link);
        }
        itemView.setTag(data);
        // The entity is read back from the tag set just above; nothing happens when no listener
        // was supplied.
        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                AppShareMsgEntity entity = (AppShareMsgEntity) v.getTag();
                clickListener.onClick(entity);
            }
        });

        // Holders are reused, so every optional view is hidden first; without this reset, views
        // shown for one style would stay visible after rebinding to another style.
        smallIcon.setVisibility(View.GONE);
        primaryText.setVisibility(View.GONE);
        secondaryText.setVisibility(View.GONE);
        shareContent.setVisibility(View.GONE);
        shareImage.setVisibility(View.GONE);
        contentIcon.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
        if (data.customStyle == 1) {
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            primaryText.setVisibility(View.VISIBLE);
            secondaryText.setVisibility(View.VISIBLE);
            // The VISIBLE set above is overridden here when a text is empty, so an empty value
            // hides that line and clears its text.
            if (!TextUtils.isEmpty(data.primaryContent)) {
                primaryText.setVisibility(View.VISIBLE);
                primaryText.setText(data.primaryContent);
            } else {
                primaryText.setVisibility(View.GONE);
                primaryText.setText("");
            }
            if (!TextUtils.isEmpty(data.appParamContent)) {
                secondaryText.setVisibility(View.VISIBLE);
                secondaryText.setText(data.appParamContent);
            } else {
                secondaryText.setVisibility(View.GONE);
                secondaryText.setText("");
            }

            ImageLoader.loadImage(activity, R.drawable.common_img_place_pic, data.thumbUrl, smallIcon);
        } else if (data.customStyle == 2) {
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, R.drawable.common_img_place_pic, data.thumbUrl, smallIcon);

            contentIcon.setVisibility(View.VISIBLE);


            // Stays false when contentUrl is null or has no host, and then the plain loader is
            // used.
            boolean isInnerUrl = false;
            // 自家服务器上的图片需要带 openToken 请求
            if (data.contentUrl != null) {
                Uri uri = Uri.parse(data.contentUrl);
                String host = uri.getHost();
                if (host != null && isServerHost(host)) {
                    isInnerUrl = true;
                }
            }
            if (isInnerUrl) {
                ImageLoader.loadImageWithHeaders(activity, data.contentUrl, null, contentIcon,
                        R.drawable.common_img_place_news, requestParams, null);
            } else {
                // External hosts are loaded without the token map and with the generic picture
                // placeholder instead of the news one.
                ImageLoader.loadUrlImage(activity, data.contentUrl, contentIcon, R.drawable.common_img_place_pic);
            }
        } else {
            shareContent.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.VISIBLE);
            shareContent.setText(TextUtils.isEmpty(data.appParamContent) ? "" : data.appParamContent);
            // 打赏消息显示动态图
            if (TextUtils.equals(data.lightAppId, "10137")) {
                if (data.title != null && data.title.contains(activity.getString(R.string.reward_im))) {
                    ImageLoader.loadGif(activity, R.drawable.reward_gif, shareImage, R.drawable.common_img_place_pic);
                    return;
                }
            }
            ImageLoader.loadImage(activity, R.drawable.common_img_place_pic, data.thumbUrl, shareImage);
        }
    }

    /**
     * Compares hosts ignoring case and accepts the server host or any subdomain: with server host
     * abc, both ABC and img.abc match, but xabc does not because the suffix must begin with a dot.
     */
    private static boolean isServerHost(String host) {
        String serverHost = ServerConfig.ip.toLowerCase(Locale.ROOT);
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(serverHost) || h.endsWith("." + serverHost);
    }
}
