package com.galvonex.im.forward;

/** SKELETON */
public class ChatMessageForwarder {
}
