/*
 * Builds the meeting banner from every registered meeting source and posts it on the bus. The
 * constructor creates a main-thread stream and keeps its emitter, so refresh can feed signals
 * through a one-second debounce into loadBanner. loadBanner queries the sources on an io thread
 * and posts the chosen banner on the main thread. itemCount and currentRoomId record the last
 * load, so onRoomClosed can clear a single-meeting banner without loading again.
 */
package com.galvonex.meeting.common.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.util.BusProvider;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.api.source.MeetingSource;
import com.galvonex.meeting.common.banner.EmptyBanner;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;
import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MeetingBannerLoader {
    private static MeetingBannerLoader instance;
    /**
     * Set only when the debounced stream subscribes, which subscribeOn schedules on the main
     * thread, so it can still be null just after construction.
     */
    private Emitter<Boolean> emitter;
    private int itemCount = 0;
    private String currentRoomId;

    @SuppressLint("CheckResult")
    private MeetingBannerLoader() {
        // A signal passes only after one second with no newer signal, so five refresh calls within
        // a second cause one load.
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        MeetingBannerLoader.this.emitter = emitter;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) {
                        // The Boolean value is ignored; only the timing of the signal matters.
                        onDebounced(o);
                    }

                    protected void onDebounced(Boolean emit) {
                        loadBanner();
                    }
                });
    }

    public static MeetingBannerLoader getInstance() {
        if (instance == null) {
            instance = new MeetingBannerLoader();
        }
        return instance;
    }

    @SuppressLint("CheckResult")
    private void loadBanner() {
        Observable
                .create(new ObservableOnSubscribe<MeetingBanner>() {
                    @Override
                    public void subscribe(ObservableEmitter<MeetingBanner> emitter) throws Exception {
                        // Only the first source that returns a single banner supplies it;
                        // loadMeetings is told whether a single banner is still wanted.
                        SingleMeetingBanner single = null;
                        List<AbsMeetingItem> items = new ArrayList<>();
                        for (MeetingSource source : MeetingApi.getInstance().getSources()) {
                            MeetingSource.Result result = source.loadMeetings(single == null);
                            // A source that returns null adds no items and is skipped.
                            if (result == null) {
                                continue;
                            }
                            if (single == null && result.getSingleBanner() != null) {
                                single = result.getSingleBanner();
                                currentRoomId = result.getSingleBanner().getRoomId();
                            }
                            items.addAll(result.getItems());
                        }

                        // Chooses the banner by total count: 0 gives empty; exactly 1 gives the
                        // single banner if one was found, else empty; 2 or more give a multi
                        // banner over all items, even when a single banner was found. For example,
                        // sources with 1 and 2 items give a multi banner of 3.
                        itemCount = items.size();
                        if (itemCount == 0) {
                            emitter.onNext(new EmptyBanner());
                        } else if (itemCount == 1) {
                            if (single != null) {
                                emitter.onNext(single);
                            } else {
                                emitter.onNext(new EmptyBanner());
                            }
                        } else {
                            emitter.onNext(new MultiMeetingBanner(items));
                        }

                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MeetingBanner>() {
                    @Override
                    public void accept(MeetingBanner banner) {
                        publish(banner);
                    }

                    protected void publish(MeetingBanner banner) {
                        // Subscribers on the bus receive whichever banner subtype was chosen.
                        BusProvider.getInstance().post(banner);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void refresh() {
        // Goes through the debounce when the stream is ready; otherwise it loads at once, without
        // debouncing.
        if (emitter != null) {
            emitter.onNext(true);
        } else {
            loadBanner();
        }
    }

    public void onRoomClosed(String roomId) {
        // Clears only a banner built from exactly one item for this room. Resetting the count and
        // room means a second close of the same room posts nothing, and a multi banner is left as
        // it is.
        if (itemCount == 1 && TextUtils.equals(currentRoomId, roomId)) {
            itemCount = 0;
            currentRoomId = null;
            BusProvider.getInstance().post(new EmptyBanner());
        }
    }
}
