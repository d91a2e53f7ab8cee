package com.galvonex.redpacket;

/**
 * A red packet the user just made, as the red-packet page returned it.
 */
public class RedPacketInfo {

    public String redId;
    public String redMessage;
    public String redName;
    public String redAmount;
    public String redNumber;
    public String redType;
}
