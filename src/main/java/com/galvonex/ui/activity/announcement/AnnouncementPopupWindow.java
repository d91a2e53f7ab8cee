package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.domain.ChatBannerBean;

/**
 * The group announcement dropped under the chat title: its title and text; a tap opens the
 * announcement list of the group.
 */
public class AnnouncementPopupWindow extends PopupWindow {

    private final Activity activity;
    private final TextView titleView;
    private final TextView contentView;
    private AnnouncementParams params;

    public AnnouncementPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(activity);
        contentView = new TextView(activity);
        layout.addView(titleView);
        layout.addView(contentView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnnouncements();
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public void setParams(AnnouncementParams params) {
        this.params = params;
    }

    /**
     * Without an announcement the popup says there is none.
     */
    public void setBanner(ChatBannerBean banner) {
        if (banner == null) {
            titleView.setText(R.string.announcement_empty);
            contentView.setText("");
        } else {
            titleView.setText(banner.getTitle());
            contentView.setText(banner.getContent());
        }
    }

    private void openAnnouncements() {
        if (params == null) {
            return;
        }
        Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
        intent.putExtra(AnnouncementParams.class.getName(), params);
        activity.startActivity(intent);
        dismiss();
    }
}
