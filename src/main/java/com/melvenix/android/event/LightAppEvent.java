package com.melvenix.android.event;

/**
 * Posted on the app's event bus about a light app screen; type 3 = the screen closed.
 */
public class LightAppEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
