package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * An icon control: selected while its function is on, disabled when unavailable (the drawable's
 * state list picks the look).
 */
public class MeetingControlImageView extends AppCompatImageView implements ControlButton {

    public MeetingControlImageView(Context context) {
        super(context);
    }

    public MeetingControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View get() {
        return this;
    }

    @Override
    public void setFunctionActivated(boolean activated) {
        setEnabled(true);
        setSelected(activated);
    }

    @Override
    public void setFunctionDisable() {
        setSelected(false);
        setEnabled(false);
    }
}
