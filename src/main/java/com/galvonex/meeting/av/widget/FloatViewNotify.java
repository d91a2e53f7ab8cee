package com.galvonex.meeting.av.widget;

/**
 * Told when the floating meeting window appears and goes away.
 */
public interface FloatViewNotify {

    void onFloatViewShown(boolean shown);
}
