package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A red packet as the open dialog shows it: its id, kind name, greeting, state (status), the amount I got
 * and the total, the text of the action button and, for rewards, who gave it (content).
 */
public class RedPacket implements Serializable {
    public String redId;
    public String typeName;
    public String message;
    public int status;
    public String amount;
    public String totalAmount;
    public String button;
    public String content;
}
