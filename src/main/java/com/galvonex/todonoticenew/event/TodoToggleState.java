/*
 * Carries one public on/off flag that is set at construction and can be written freely afterwards.
 */
package com.galvonex.todonoticenew.event;

/**
 * 待办开关状态
 *
 */
public class TodoToggleState {

    // 是否打开
    public boolean on;

    public TodoToggleState(boolean on) {
        this.on = on;
    }
}
