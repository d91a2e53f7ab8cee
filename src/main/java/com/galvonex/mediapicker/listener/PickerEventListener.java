/*
 * Receives picker events and state changes, each as an int type plus an untyped payload.
 */
package com.galvonex.mediapicker.listener;

/**
 * 用以监听MediaPicker事件的接口
 */
public interface PickerEventListener{

    void onEvent(int type, Object item);

    void onStateChange(int type, Object item);
}
