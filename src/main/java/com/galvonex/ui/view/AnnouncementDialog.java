package com.galvonex.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;

/**
 * A new group announcement shown once when the chat opens; once shown it is not shown again for
 * that announcement.
 */
public class AnnouncementDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private String groupId;
    private boolean groupManager;
    private ChatBannerBean banner;

    public AnnouncementDialog(Activity activity, int theme) {
        super(activity, theme);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        contentView = new TextView(activity);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(ok);
        setContentView(layout);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    public void setBanner(ChatBannerBean banner) {
        this.banner = banner;
        titleView.setText(banner.getTitle());
        contentView.setText(banner.getContent());
    }

    /**
     * Remembers that this group's announcement was seen.
     */
    public void onShown() {
        if (banner == null) {
            return;
        }
        getContext().getSharedPreferences("announcement_shown", Context.MODE_PRIVATE).edit()
                .putString(groupId, banner.getSourceId()).apply();
    }
}
