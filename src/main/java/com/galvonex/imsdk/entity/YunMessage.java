package com.galvonex.imsdk.entity;

import java.io.Serializable;

/**
 * A message as the IM SDK sends it: the fields SendMsgRequest puts into the send_msg body.
 */
public class YunMessage implements Serializable {
    public String groupId;
    public String msgId;
    public String content;
    public int msgLen;
    public int msgType;
    public String param;
}
