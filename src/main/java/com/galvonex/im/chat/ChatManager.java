package com.galvonex.im.chat;

/** SKELETON */
public class ChatManager {
}
