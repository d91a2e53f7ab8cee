package com.galvonex.im.forward;

/**
 * Something a message can be forwarded to: a Group (chat) or a PersonDetail (single chat).
 */
public interface ForwardTarget {
}
