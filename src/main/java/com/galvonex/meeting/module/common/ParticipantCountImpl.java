package com.galvonex.meeting.module.common;

import android.annotation.SuppressLint;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.common.provider.ParticipantCounter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Counts a group's participants off the main thread: the group is loaded from the local cache on
 * an IO thread, and the count is delivered to the callback on the main thread.
 */
public class ParticipantCountImpl implements ParticipantCounter {

    /**
     * The Disposable returned by subscribe is not kept, which is why the CheckResult lint warning
     * is suppressed; a started count cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    @Override
    public void countParticipants(final String groupId, final CountCallback callback) {

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                Group group = Cache.loadGroup(groupId);
                // A missing group or participant list yields Integer.MAX_VALUE rather than 0. For
                // example, a cached group with 3 ids gives 3, while an uncached one gives
                // 2147483647.
                int count = group == null || group.paticipantIds == null ? Integer.MAX_VALUE : group.paticipantIds.size();
                emitter.onNext(count);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        callback.onCount(count);
                    }
                });
    }
}
