package com.zennoria.meeting.app.ui.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * The portrait share overlay's top bar: a title (the meeting's name until a share sets its own)
 * and the icon that switches to landscape.
 */
public class MeetingTopControlLayout extends LinearLayout {
    private TextView titleView;
    private ImageView landView;

    public MeetingTopControlLayout(Context context) {
        super(context);
    }

    public MeetingTopControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.meeting_top_control_title);
        landView = (ImageView) findViewById(R.id.meeting_top_control_land);
    }

    public void bind(MeetingViewModel viewModel, LifecycleOwner owner) {
        viewModel.getMeetingData().getMeetingName().observe(owner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String name) {
                titleView.setText(name);
            }
        });
    }

    public ImageView getIvLand() {
        return landView;
    }

    public TextView getTLTextView() {
        return titleView;
    }
}
