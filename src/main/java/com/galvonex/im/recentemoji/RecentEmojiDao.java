/*
 * Declares storage access for one person's recently used emoji records: single-record writes and a
 * lookup by person and emoji, plus per-person lists returned directly or as observable LiveData.
 */
package com.galvonex.im.recentemoji;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface RecentEmojiDao {

    void insert(RecentEmojiEntity entity);

    void delete(RecentEmojiEntity entity);

    RecentEmojiEntity findByPersonAndEmoji(String personId, String emojiId);

    LiveData<List<RecentEmojiEntity>> observeEmojisByPerson(String personId);

    List<RecentEmojiEntity> loadEmojisByPerson(String personId);

    LiveData<List<RecentEmojiEntity>> observeRecentEmojis(String personId);

}
