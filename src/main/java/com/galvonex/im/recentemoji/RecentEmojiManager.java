package com.galvonex.im.recentemoji;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.persistence.room.Room;
import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;

/**
 * The emojis each person used recently (how often and when last), in the recent emoji database.
 */
public class RecentEmojiManager {

    private static RecentEmojiManager instance;

    private final RecentEmojiDao dao;
    private final Context context = MelvenixApplication.getContext();

    private RecentEmojiManager() {
        // The sticker pager's recent page reads its few rows while it builds the page, on the main thread.
        dao = Room.databaseBuilder(MelvenixApplication.getContext(), RecentEmojiDatabase.class, "recent_emoji.db")
                .allowMainThreadQueries().build().getRecentEmojiDao();
    }

    public static synchronized RecentEmojiManager getInstance() {
        if (instance == null || instance.context != MelvenixApplication.getContext()) {
            instance = new RecentEmojiManager();
        }
        return instance;
    }

    /**
     * The person's recent emojis.
     */
    public List<RecentEmojiEntity> loadRecentEmojis(String personId) {
        return dao.loadEmojisByPerson(personId);
    }

    /**
     * How many recent emojis the person has, read when subscribed.
     */
    public Observable<Integer> queryRecentCount(final String personId) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return dao.loadEmojisByPerson(personId).size();
            }
        });
    }

    /**
     * The number of the person's recent emojis, updated as it changes.
     */
    public LiveData<Integer> observeRecentCount(String personId) {
        return Transformations.map(dao.observeEmojisByPerson(personId), new Function<List<RecentEmojiEntity>, Integer>() {
            @Override
            public Integer apply(List<RecentEmojiEntity> list) {
                return list == null ? 0 : list.size();
            }
        });
    }

    /**
     * Records one more use of the emoji by the person, when subscribed.
     */
    public Completable saveRecentEmoji(final String personId, final String emojiId) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                RecentEmojiEntity entity = dao.findByPersonAndEmoji(personId, emojiId);
                if (entity == null) {
                    entity = new RecentEmojiEntity();
                    entity.personId = personId;
                    entity.emojiId = emojiId;
                } else {
                    dao.delete(entity);
                }
                entity.count++;
                entity.lastUseTs = System.currentTimeMillis();
                dao.insert(entity);
            }
        });
    }
}
