/*
 * Carries an int type with up to two int values. Each constructor leaves the values it does not
 * receive at 0.
 */
package com.galvonex.meeting.audio.model;

public class TypedPayload {
    private int type;
    private int value;
    private int extra;

    public TypedPayload(int type) {
        this.type = type;
    }

    public TypedPayload(int type, int moving) {
        // The second argument is stored as value.
        value = moving;
        this.type = type;
    }

    public TypedPayload(int type, int moving, int fromSource) {
        this.type = type;
        value = moving;
        // The third argument is stored as extra.
        extra = fromSource;
    }

    public int getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }
}
