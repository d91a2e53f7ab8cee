package com.zennoria.meeting.app.ui.widget;

import android.view.View;

/**
 * A meeting control (speaker, camera, mike) whose look follows an on, off or unavailable state.
 */
public interface ControlButton {

    /** The view that takes the clicks. */
    View get();

    void setFunctionActivated(boolean activated);

    /** Shown greyed out and not clickable. */
    void setFunctionDisable();
}
