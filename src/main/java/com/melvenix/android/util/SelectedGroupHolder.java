package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.Group;

/**
 * Hands a selection (a group, or the chosen persons) from one screen to the next; the reader clears
 * it.
 */
public class SelectedGroupHolder {

    private static final SelectedGroupHolder INSTANCE = new SelectedGroupHolder();

    private Object data;

    public static SelectedGroupHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void set(Object data) {
        this.data = data;
    }

    public synchronized Object get() {
        return data;
    }

    public synchronized Object getData() {
        return data;
    }

    public void setGroup(Group group) {
        set(group);
    }

    public void clear() {
        set(null);
    }
}
