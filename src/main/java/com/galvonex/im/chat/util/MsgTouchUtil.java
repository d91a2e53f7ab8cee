package com.galvonex.im.chat.util;

/** SKELETON */
public class MsgTouchUtil {
}
