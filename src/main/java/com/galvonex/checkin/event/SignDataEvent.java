/*
 * Event pairing a DASignData with an int type; LocationReporter posts it with null data and type
 * 100.
 */
package com.galvonex.checkin.event;

import com.galvonex.checkin.data.database.DASignData;

public class SignDataEvent {
    public SignDataEvent (DASignData signData, int type) {
        this.signData = signData;
        this.type = type;
    }

    public DASignData signData;
    public int type;
}
