package com.galvonex.im.chat.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.melvenix.android.ui.view.BannerClickListener;

/**
 * The banner bar over the chat messages: a group dynamic's title with a close button. A tap on
 * the title opens the dynamic's text under it (the panel) and reports the tap.
 */
public class ChatBottomBar {

    private final LinearLayout bar;
    private final TextView titleView;
    private final TextView contentView;
    private final ImageView closeView;
    private ChatBannerBean banner;

    public ChatBottomBar(Activity activity) {
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(activity);
        titleView = new TextView(activity);
        ImageView closeView = new ImageView(activity);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(closeView);
        contentView = new TextView(activity);
        contentView.setVisibility(View.GONE);
        bar.addView(row);
        bar.addView(contentView);
        bar.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(R.id.chat_banner_container)).addView(bar);
        this.closeView = closeView;
    }

    public void showBanner(final ChatBannerBean bean, final BannerClickListener listener) {
        banner = bean;
        titleView.setText(bean.getTitle());
        contentView.setText(bean.getContent());
        contentView.setVisibility(View.GONE);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(contentView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                listener.onBannerClick(bean, false, v);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClick(bean, true, v);
            }
        });
        bar.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden for now; the banner comes back with the next showBanner.
     */
    public void hideBanner() {
        bar.setVisibility(View.GONE);
    }

    public void closeBanner() {
        banner = null;
        bar.setVisibility(View.GONE);
    }

    public boolean isBannerShown() {
        return banner != null && bar.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelShowing() {
        return contentView.getVisibility() == View.VISIBLE;
    }

    public void hidePanel() {
        contentView.setVisibility(View.GONE);
    }

    public boolean isMenuVisible() {
        return bar.getVisibility() == View.VISIBLE;
    }

    public void hideBar() {
        bar.setVisibility(View.GONE);
    }
}
