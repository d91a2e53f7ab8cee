package com.galvonex.im.chat.convert;

/** SKELETON */
public class MessageFactory {
}
