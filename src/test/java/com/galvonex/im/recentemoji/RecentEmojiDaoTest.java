package com.galvonex.im.recentemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The recent-emoji table behind the emotion panel's "recent" page, through the Room database kept as
 * source: rows are kept per person, newest first, and a use updates the person's row.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentEmojiDaoTest {

    private RecentEmojiDatabase database;

    @Before
    public void open() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RecentEmojiDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        database.close();
    }

    private static RecentEmojiEntity emoji(String person, String name, long ts) {
        RecentEmojiEntity entity = new RecentEmojiEntity();
        entity.personId = person;
        entity.emojiId = name;
        entity.type = 1;
        entity.lastUseTs = ts;
        entity.count = 1;
        return entity;
    }

    @Test
    public void recentEmojisArePerPersonNewestFirstAndUpdatedInPlace() {
        RecentEmojiDao dao = database.getRecentEmojiDao();
        dao.insert(emoji("u1", "[smile]", 100));
        dao.insert(emoji("u1", "[rose]", 200));
        dao.insert(emoji("u2", "[bomb]", 300));

        List<RecentEmojiEntity> mine = dao.loadEmojisByPerson("u1");
        assertEquals(2, mine.size());
        assertEquals("[rose]", mine.get(0).emojiId);
        assertEquals("[smile]", mine.get(1).emojiId);

        RecentEmojiEntity smile = dao.findByPersonAndEmoji("u1", "[smile]");
        smile.lastUseTs = 400;
        smile.count++;
        dao.insert(smile);
        mine = dao.loadEmojisByPerson("u1");
        assertEquals(2, mine.size());
        assertEquals("[smile]", mine.get(0).emojiId);
        assertEquals(2, mine.get(0).count);

        dao.delete(mine.get(1));
        assertNull(dao.findByPersonAndEmoji("u1", "[rose]"));
        assertEquals(1, dao.loadEmojisByPerson("u2").size());
    }
}
