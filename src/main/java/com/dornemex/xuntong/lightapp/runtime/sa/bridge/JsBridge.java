package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

/**
 * Whether the page's bridge is live: the host turns it off while paused or destroyed, and
 * operations that get it as an argument can check before they act.
 */
public class JsBridge {

    private volatile boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
