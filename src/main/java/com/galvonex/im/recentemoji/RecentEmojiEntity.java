package com.galvonex.im.recentemoji;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One emoji a person used recently: how often and when last (row of recent_emojis).
 */
@Entity(tableName = "recent_emojis")
public class RecentEmojiEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String personId;
    public String emojiId;
    public int type;
    public long lastUseTs;
    public int count;
}
