/*
 * Wraps one boolean fixed at construction. There is no setter, so it never changes.
 */
package com.galvonex.mediapicker.state;

/**
 * 用于存放一个简单的布尔标识
 */
public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return enabled;
    }

}
