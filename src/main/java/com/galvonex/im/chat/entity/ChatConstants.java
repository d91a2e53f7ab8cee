package com.galvonex.im.chat.entity;

/**
 * Constants shared by chat screens: the display name of the file transfer helper account
 * (XT-0060b6fb-b5e9-4764-a36d-e3be66276586).
 */
public class ChatConstants {
    public static final String FILE_HELPER_NAME = "文件传输助手";
}
