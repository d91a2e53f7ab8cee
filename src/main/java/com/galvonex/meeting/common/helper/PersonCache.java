/*
 * Caches person records in memory by id and loads missing ones from the meeting person service.
 * Async lookups run on a private HandlerThread through RxJava and deliver results on the main
 * thread, while the detail lookups fetch on the calling thread. Once clear() stops the thread, the
 * async methods return without invoking callbacks and the detail methods return null, even for
 * cached ids. The map is synchronized and insertion-ordered, and entries are never evicted.
 */
package com.galvonex.meeting.common.helper;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.HandlerThread;
import android.support.annotation.WorkerThread;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.bean.LivePerson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonCache {

    private static final String TAG = PersonCache.class.getSimpleName();

    /**
     * Discards the result, so getPersons with it only fills the cache.
     */
    public static class NoOpListCallback implements PersonListCallback {

        @Override
        public void onListLoaded(List<LivePerson> persons) {
        }
    }

    public interface PersonCallback {

        void onResult(LivePerson person);
    }

    public interface PersonListCallback {

        void onListLoaded(List<LivePerson> persons);
    }

    private HandlerThread handlerThread;

    // 以人员id为key的缓存，getPerson/getPersons查询前会先通过normalizeId去掉id中的"_2"
    private Map<String, LivePerson> personMap;

    public PersonCache() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        personMap = Collections.synchronizedMap(new LinkedHashMap<String, LivePerson>());
    }

    /**
     * A stopped thread means the callback is never called. If loadPersons throws, the error is
     * printed and onComplete fires without onNext, so the callback is skipped.
     */
    @SuppressLint("CheckResult")
    private void loadPersonsAsync(final List<String> ids,
                                  final PersonListCallback callback) {
        if (!handlerThread.isAlive()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<LivePerson>>() {

            @Override
            public void subscribe(ObservableEmitter<List<LivePerson>> e) {
                try {
                    e.onNext(loadPersons(ids));
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LivePerson>>() {
                    @Override
                    public void accept(List<LivePerson> persons) throws Exception {
                        callback.onListLoaded(persons);
                    }
                });
    }

    /**
     * Example: for ids [a, b, c] with b cached, b is added and removed from ids, and the service
     * is queried for [a, c]. Cached entries come first, followed by the service's order. Mutates
     * ids, which getPersons passes as its own normalized copy.
     */
    private List<LivePerson> loadPersons(List<String> ids) {
        List<LivePerson> result = new ArrayList<>();

        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (personMap.containsKey(id)) {
                result.add(personMap.get(id));
                iterator.remove();
            }
        }
        if (ids.isEmpty()) {
            return result;
        }

        List<PersonDetail> persons = MeetingApi.getInstance().getPersonService().getPersons(ids);
        if (persons == null) {
            return result;
        }
        for (PersonDetail person : persons) {
            LivePerson item = new LivePerson(person.wbUserId, person);
            // Stored under the record's wbUserId rather than the requested id.
            personMap.put(person.wbUserId, item);
            result.add(item);
        }
        return result;
    }

    private String normalizeId(String id) {
        if (id == null) {
            return null;
        }
        // Removes every "_2", not just a suffix: "u1_2" becomes "u1", and "a_2b" becomes "ab".
        return id.replace("_2", "");
    }

    /**
     * Blocks on the service call on the current thread and caches a hit under the id given.
     */
    @WorkerThread
    private LivePerson fetchPerson(String id) {
        PersonDetail person = MeetingApi.getInstance().getPersonService().getPerson(id);
        if (person != null) {
            LivePerson livePerson = new LivePerson(id, person);
            personMap.put(id, livePerson);
            return livePerson;
        } else {
            return null;
        }
    }

    @SuppressLint("CheckResult")
    public void getPerson(final String id, final PersonCallback callback) {
        final String normalizedId = normalizeId(id);
        LivePerson livePerson = personMap.get(normalizedId);
        if (livePerson != null) {
            callback.onResult(livePerson);
            return;
        }
        if (!handlerThread.isAlive()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<LivePerson>() {

            @Override
            public void subscribe(ObservableEmitter<LivePerson> e) {
                try {
                    LivePerson livePerson = fetchPerson(normalizedId);
                    if (livePerson != null) {
                        e.onNext(livePerson);
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LivePerson>() {
                    @Override
                    public void accept(LivePerson livePerson) throws Exception {
                        callback.onResult(livePerson);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getPersons(List<String> ids, final PersonListCallback callback) {
        List<String> normalizedIds = new ArrayList<>(ids.size());
        for (String id : ids) {
            normalizedIds.add(normalizeId(id));
        }
        loadPersonsAsync(normalizedIds, callback);
    }

    public void clear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely, available from API 18, still handles messages already due; quit drops
            // them. Afterwards every isAlive check short-circuits.
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
    }

    @WorkerThread
    public PersonDetail fetchPersonDetail(String id) {
        if (!handlerThread.isAlive()) {
            return null;
        }
        LivePerson person = personMap.get(id);
        if (person != null) {
            return person.getPersonDetail();
        }
        LivePerson livePerson = fetchPerson(id);
        if (livePerson != null) {
            return livePerson.getPersonDetail();
        } else {
            return null;
        }
    }

    /**
     * Same lookup as fetchPersonDetail with the service call inline; it also runs on the caller's
     * thread.
     */
    public PersonDetail getPersonDetail(String id) {
        if (!handlerThread.isAlive()) {
            return null;
        }
        LivePerson person = personMap.get(id);
        if (person != null) {
            return person.getPersonDetail();
        }
        PersonDetail personDetail = MeetingApi.getInstance().getPersonService().getPerson(id);
        if (personDetail != null) {
            personMap.put(id, new LivePerson(id, personDetail));
            return personDetail;
        } else {
            return null;
        }
    }
}
