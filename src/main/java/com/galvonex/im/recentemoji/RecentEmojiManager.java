package com.galvonex.im.recentemoji;

/** TODO core */
public class RecentEmojiManager {
}
