package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennoria.meeting.app.control.MeetingController;

/**
 * Holds one video surface, made by the meeting engine on first use; close drops it so the next
 * user bound here gets a new one.
 */
public class VideoViewContainer extends FrameLayout {
    private SurfaceView surfaceView;

    public VideoViewContainer(Context context) {
        super(context);
    }

    public VideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceView getSurfaceView() {
        if (surfaceView == null) {
            surfaceView = MeetingController.getInstance().createView(getContext());
            addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return surfaceView;
    }

    public void close() {
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
    }
}
