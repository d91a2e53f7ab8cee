package com.zennoria.meeting.app.ui.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingViewBinder;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * The portrait share overlay's bottom controls: speaker, camera and mike (with its volume bar),
 * bound to the view model like the landscape bar; hidden while the overlay is collapsed.
 */
public class MeetingBottomControlLayout extends LinearLayout {

    public MeetingBottomControlLayout(Context context) {
        super(context);
    }

    public MeetingBottomControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(MeetingViewModel viewModel, LifecycleOwner owner) {
        MeetingViewBinder.bind(viewModel, owner,
                (MeetingControlImageView) findViewById(R.id.meeting_bottom_control_speaker),
                (MeetingControlImageView) findViewById(R.id.meeting_bottom_control_camera),
                (MeetingControlImageView) findViewById(R.id.meeting_bottom_control_mike),
                (RectProgressView) findViewById(R.id.meeting_bottom_control_mike_volume),
                findViewById(R.id.meeting_bottom_control_mike_group));
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }
}
