package com.galvonex.im.chat.entity;

/** TODO core */
public class MessageConstants {
}
