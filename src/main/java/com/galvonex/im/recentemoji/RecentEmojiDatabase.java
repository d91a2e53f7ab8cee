/*
 * Room database base type whose single abstract member supplies the recent emoji data-access
 * object.
 */
package com.galvonex.im.recentemoji;

import android.arch.persistence.room.RoomDatabase;

public abstract class RecentEmojiDatabase extends RoomDatabase {

    public abstract RecentEmojiDao getRecentEmojiDao();
}
