package com.galvonex.im.chat.view;

/** SKELETON */
public class ChatBottomBar {
}
