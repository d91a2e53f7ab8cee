/*
 * Loads the meeting's attendee lists and runs host actions such as mute, kick, host transfer and
 * ending the meeting. Each request goes through MeetingApi with the room id held by the
 * MeetingRoomState singleton. Results get a PersonDetail from PersonCache and are published into
 * MeetingUiModel live data as UpdateUser values of type REFRESH, or ADD for appended pages. Rx
 * subscriptions are grouped in disposableMap under a key chosen by the caller, so
 * cancelDisposables(key) can stop a screen's loads. userTotal is overwritten by several responses
 * and read through getUserTotal.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;
import android.util.Log;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.livedata.AppMutableLiveData;
import com.galvonex.meeting.common.provider.PersonService;
import com.galvonex.meeting.common.helper.PersonCache;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.RxUtils;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingUserStatusCallback;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.request.TargetCtoModel;
import com.zennoria.meeting.app.ui.MeetingUiModel;
import com.zennoria.meeting.app.ui.UpdateUser;
import com.zennoria.meeting.app.ui.member.MeetingAttendeeDialogFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 该类用于管理用户
 */
public class MeetingUserManager {
    private static final String TAG = "f";
    private MeetingUiModel uiModel;
    private PersonCache personSyncHelper;
    /**
     * Starts at 1 until a response stores a count. The loaders store a count only when it is
     * positive, but loadRoomStatus stores whatever the room status reports, zero included.
     */
    private int userTotal = 1;
    /**
     * Maps a caller key to the Rx subscriptions started under it. Loads that use plain callbacks,
     * such as the paging in loadUsersExcluding, are never recorded here and so cannot be cancelled
     * by key.
     */
    private Map<String, Set<Disposable>> disposableMap;
    /**
     * Receives the filtered person list that loadUserPersons produces.
     */
    private MeetingInviteManager callback;

    public MeetingUserManager(MeetingUiModel model, PersonCache personSyncHelper, MeetingInviteManager callback) {
        this.disposableMap = new HashMap<>();
        this.uiModel = model;
        this.personSyncHelper = personSyncHelper;
        this.callback = callback;
    }

    /**
     * Creates the set for a key on first use. The same Disposable added twice is stored once.
     */
    private void addDisposable(String key, Disposable disposable) {
        Set<Disposable> disposableSet = disposableMap.get(key);
        if (disposableSet == null) {
            disposableSet = new HashSet<>();
            disposableMap.put(key, disposableSet);
        }
        disposableSet.add(disposable);
    }

    /**
     * Pages through the join users. id is the paging cursor: null asks for the first page, and
     * each later call passes the id of the previous page's last row. Rows whose user id is in
     * excludeUserIds are dropped, and each page is published as an ADD. The next page is requested
     * only when a page holds exactly 300 rows. With 650 users that gives pages of 300, 300 and 50,
     * so three requests; with exactly 600 a third request is still sent.
     */
    private void loadUsersExcluding(final Set<String> excludeUserIds, String id, final AppMutableLiveData<UpdateUser> userList) {
        // This guard runs again on every recursive call, so paging stops once the room is no
        // longer running.
        if (!MeetingRoomState.getInstance().isRunning()) {
            return;
        }
        MeetingApi.fetchJoinUsersStatus(MeetingRoomState.getInstance().getRoomId(), id, new MeetingUserStatusCallback() {
            @Override
            protected void onSuccess(MeetingUserStatusListModel testModelList) {
                if (testModelList.getTotal() > 0) {
                    setUserTotal(testModelList.getTotal());
                }
                List<MeetingUserStatusModel> total = testModelList.getList();
                List<MeetingUserStatusModel> data = new ArrayList<>();
                for (MeetingUserStatusModel userStatusModel : total) {
                    // Callers pass the ids already published in meetingUsers, so a user shown
                    // there is left out of joinUsers.
                    if (!excludeUserIds.contains(userStatusModel.getUserId())) {
                        userStatusModel.setPersonDetail(personSyncHelper.fetchPersonDetail(userStatusModel.getUserId()));
                        data.add(userStatusModel);
                    }
                }
                // Published even when every row was excluded, which yields an empty ADD.
                userList.setValue(new UpdateUser(UpdateUser.Type.ADD, data));
                if (total.size() == 300) {
                    loadUsersExcluding(excludeUserIds, total.get(total.size() - 1).getId(), userList);
                }
            }
        });
    }

    /**
     * Attaches cached details only. Rows with no cached detail go into one getPersons request
     * whose callback does nothing, so those rows stay without a detail in the list the caller then
     * publishes.
     */
    private void fillPersonDetails(final List<MeetingUserStatusModel> data) {
        List<String> keys = new ArrayList<>();
        for (MeetingUserStatusModel item : data) {
            PersonDetail person = personSyncHelper.getPersonDetail(item.getUserId());
            if (person != null) {
                item.setPersonDetail(person);
            } else {
                keys.add(item.getUserId());
            }
        }
        if (!keys.isEmpty()) {
            personSyncHelper.getPersons(keys, new PersonCache.NoOpListCallback());
        }
    }


    /**
     * Zips the first page of mike users with the first page of join users, and builds a REFRESH of
     * both that carries the join total. zip waits for both responses. If either fails, the error
     * consumer only logs it and onlineUsers is not changed. Details come from the cache, and
     * missing ones are requested in one batch.
     */
    public void loadOnlineUsers(String key) {
        if (!MeetingRoomState.getInstance().isRunning()) {
            return;
        }
        String roomId = MeetingRoomState.getInstance().getRoomId();
        Disposable current = Observable.zip(MeetingApi.getMikeUsersStatus(roomId, null), MeetingApi.getJoinUsers(roomId, null),
                new BiFunction<MeetingUserStatusListModel, MeetingUserStatusListModel, UpdateUser>() {
                    @Override
                    public UpdateUser apply(MeetingUserStatusListModel testModelList, MeetingUserStatusListModel joinList) throws Exception {

                        if (joinList.getTotal() > 0) {
                            setUserTotal(joinList.getTotal());
                        }

                        // Updates the shared linked-user list from the mike response before the
                        // rows are built from it.
                        MeetingRoomState.getInstance().refreshLinkedUsers(testModelList);

                        List<MeetingUserStatusModel> data = new ArrayList<>();
                        List<String> keys = new ArrayList<>();

                        boolean hasHost = false;
                        for (MeetingUserStatusModel item : testModelList.getList()) {
                            PersonDetail detail = personSyncHelper.getPersonDetail(item.getUserId());
                            if (detail != null) {
                                item.setPersonDetail(detail);
                            } else {
                                keys.add(item.getUserId());
                            }
                            // The host row is put at index 0, so the host leads the list and the
                            // other mike users keep their order behind it.
                            if (MeetingRoomState.getInstance().isHostUser(item.getUserId())) {
                                hasHost = true;
                                data.add(0, item);
                            } else {
                                data.add(item);
                            }
                        }

                        // If the host is not among the mike users, a row is built for the host at
                        // the top. Example: mike users [A, B] with host H absent gives [H, A, B],
                        // and the join users follow.
                        if (!hasHost) {
                            PersonDetail person = personSyncHelper.fetchPersonDetail(MeetingRoomState.getInstance().getHostUserId());
                            data.add(0, MeetingUserStatusModel.generateUser(MeetingRoomState.getInstance().getHostUserId(), person));
                        }

                        for (MeetingUserStatusModel item : joinList.getList()) {
                            // Skips join rows already in the list, using MeetingUserStatusModel
                            // equality, so a user who is both linked and joined appears once.
                            if (data.contains(item)) {
                                continue;
                            }
                            PersonDetail detail = personSyncHelper.getPersonDetail(item.getUserId());
                            if (detail != null) {
                                item.setPersonDetail(detail);
                            } else {
                                keys.add(item.getUserId());
                            }
                            data.add(item);
                        }
                        if (!keys.isEmpty()) {
                            personSyncHelper.getPersons(keys, new PersonCache.NoOpListCallback());
                        }
                        // The join total is passed even when it is zero, although userTotal was
                        // only updated for a positive total.
                        return new UpdateUser(UpdateUser.Type.REFRESH, data, joinList.getTotal());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUser>() {
                    @Override
                    public void accept(UpdateUser testModels) {
                        AppLog.d(TAG, "askOnlineData accept: ");
                        uiModel.onlineUsers().setValue(testModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "askOnlineData error", throwable);
                    }
                });
        // Recorded under the caller's key so that cancelDisposables(key) can dispose this zip
        // before it publishes.
        addDisposable(key, current);
    }

    /**
     * Same zip as loadOnlineUsers, but the host is dropped from both lists and no host row is
     * added. Every row gets fetchPersonDetail instead of the cache lookup with a batch request.
     * The REFRESH carries no total and is published to onlineUsersFiltered.
     */
    public void loadOnlineUsersFiltered(String key) {
        if (!MeetingRoomState.getInstance().isRunning()) {
            return;
        }
        String roomId = MeetingRoomState.getInstance().getRoomId();
        Disposable current = Observable.zip(MeetingApi.getMikeUsersStatus(roomId, null), MeetingApi.getJoinUsers(roomId, null),
                new BiFunction<MeetingUserStatusListModel, MeetingUserStatusListModel, UpdateUser>() {
                    @Override
                    public UpdateUser apply(MeetingUserStatusListModel testModelList, MeetingUserStatusListModel joinList) throws Exception {

                        if (joinList.getTotal() > 0) {
                            setUserTotal(joinList.getTotal());
                        }

                        MeetingRoomState.getInstance().refreshLinkedUsers(testModelList);

                        List<MeetingUserStatusModel> data = new ArrayList<>();

                        for (MeetingUserStatusModel item : testModelList.getList()) {
                            if (!MeetingRoomState.getInstance().isHostUser(item.getUserId())) {
                                item.setPersonDetail(personSyncHelper.fetchPersonDetail(item.getUserId()));
                                data.add(item);
                            }
                        }

                        for (MeetingUserStatusModel item : joinList.getList()) {
                            if (data.contains(item) || MeetingRoomState.getInstance().isHostUser(item.getUserId())) {
                                continue;
                            }
                            item.setPersonDetail(personSyncHelper.fetchPersonDetail(item.getUserId()));
                            data.add(item);
                        }
                        return new UpdateUser(UpdateUser.Type.REFRESH, data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUser>() {
                    @Override
                    public void accept(UpdateUser testModels) {
                        AppLog.d(TAG, "askOnlineData accept: ");
                        uiModel.onlineUsersFiltered().setValue(testModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "askOnlineData error", throwable);
                    }
                });
        addDisposable(key, current);
    }

    /**
     * Loads the first page of users who have not joined. Unlike the online loads, there is no
     * isRunning guard. The REFRESH carries the server total but does not touch userTotal.
     */
    public void loadOfflineUsers(String key) {
        Disposable current = MeetingApi.getUnjoinUsers(MeetingRoomState.getInstance().getRoomId(), null)
                .flatMap(new Function<MeetingUserStatusListModel, ObservableSource<UpdateUser>>() {
                    @Override
                    public ObservableSource<UpdateUser> apply(MeetingUserStatusListModel testModelList) throws Exception {
                        // Fills the models in place, so the list wrapped next is the same list
                        // with details attached where the cache had them.
                        fillPersonDetails(testModelList.getList());
                        return Observable.just(new UpdateUser(UpdateUser.Type.REFRESH, testModelList.getList(), testModelList.getTotal()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUser>() {
                    @Override
                    public void accept(UpdateUser testModels) {
                        AppLog.d(TAG, "askOfflineData accept: ");
                        uiModel.offlineUsers().setValue(testModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "askOfflineData error", throwable);
                    }
                });
        addDisposable(key, current);
    }


    /**
     * Asks for the targets tied to meetingId. When the current user is one of them, nothing is
     * published. Otherwise each target id becomes a generated row, and the list goes to
     * kickedUsers.
     */
    public void checkKick(String meetingId) {
        if (!MeetingRoomState.getInstance().isRunning()) {
            Log.d(TAG, "checkKick: over");
            return;
        }
        Log.d(TAG, "checkKick: done");
        MeetingApi.fetchTarget(MeetingRoomState.getInstance().getRoomId(), meetingId, new FinishingCallback<TargetCtoModel>() {
            @Override
            protected void onSuccess(TargetCtoModel target) {
                super.onSuccess(target);
                if (target.getUserIds().contains(MeetingRoomState.getInstance().getMyUserId())) {
                    return;
                }
                List<MeetingUserStatusModel> list = new ArrayList<>();
                for (String userId : target.getUserIds()) {
                    list.add(MeetingUserStatusModel.generateUser(userId));
                }
                uiModel.kickedUsers().setValue(list);
            }
        });
    }

    /**
     * Mute, unmute and muteAll end by reloading the online list. For mute and unmute that happens
     * through reloadOnSuccess.
     */
    public void muteUser(String userId) {
        MeetingApi.muteUser(MeetingRoomState.getInstance().getRoomId(), userId, reloadOnSuccess);
    }

    public void unmuteUser(String userId) {
        MeetingApi.unmuteUser(MeetingRoomState.getInstance().getRoomId(), userId, reloadOnSuccess);
    }

    /** After a mute, an unmute or a host transfer the attendee rows are loaded again. */
    private final MeetingStringCallback reloadOnSuccess = new MeetingStringCallback() {
        // The reload uses MeetingAttendeeDialogFragment.TAG as its key, so cancelling that key
        // also stops reloads started by these actions.
        @Override
        public void onSuccess(Object result, String parsedString) {
            loadOnlineUsers(MeetingAttendeeDialogFragment.TAG);
        }
    };

    /**
     * Disposes each live subscription stored under source, then drops the key, so a later load
     * with the same key starts a fresh set. An unknown key does nothing.
     */
    public void cancelDisposables(String source) {
        AppLog.d(TAG, "cancelDisposable: " + source);
        Set<Disposable> disposables = disposableMap.get(source);
        if (disposables != null) {
            for (Disposable current : disposables) {
                if (!current.isDisposed()) {
                    current.dispose();
                }
            }
            disposables.clear();
            disposableMap.remove(source);
        }
    }

    /**
     * Returns the last stored count, or 1 if no response has stored one yet.
     */
    public int getUserTotal() {
        return userTotal;
    }

    /**
     * Stores the room total without the positive check the list loaders use. It then passes the
     * meeting state to MeetingRoomState with the flag false.
     */
    public void loadRoomStatus() {
        String roomId = MeetingRoomState.getInstance().getRoomId();
        MeetingApi.fetchRoomStatus(roomId, new FinishingCallback<RoomStatusModel>() {
            @Override
            protected void onSuccess(RoomStatusModel roomStatus) {
                super.onSuccess(roomStatus);
                setUserTotal(roomStatus.getMeetingState().getTotal());
                MeetingRoomState.getInstance().handleMeetingState(roomStatus.getMeetingState(), false);
            }
        });
    }

    /**
     * Fetches the mike users, refreshes the shared linked list, and publishes them as
     * meetingUsers. Their ids then become the exclusion set for paging joinUsers.
     */
    public void loadMeetingUsers() {
        MeetingApi.fetchMikeUsersStatus(MeetingRoomState.getInstance().getRoomId(), null, new MeetingUserStatusCallback() {
            @Override
            protected void onSuccess(MeetingUserStatusListModel response) {
                MeetingRoomState.getInstance().refreshLinkedUsers(response);

                List<MeetingUserStatusModel> list = new ArrayList<>();
                Set<String> exceptUserIds = new HashSet<>();
                for (MeetingUserStatusModel model : response.getList()) {
                    model.setPersonDetail(personSyncHelper.fetchPersonDetail(model.getUserId()));
                    exceptUserIds.add(model.getUserId());
                    list.add(model);
                }
                uiModel.meetingUsers().setValue(new UpdateUser(UpdateUser.Type.REFRESH, list));
                // joinUsers is reset to an empty REFRESH before paging starts, because the pages
                // arrive later as ADD values that append to it. Resetting after paging began would
                // wipe pages already delivered.
                uiModel.joinUsers().setValue(new UpdateUser(UpdateUser.Type.REFRESH, Collections.emptyList()));
                loadUsersExcluding(exceptUserIds, null, uiModel.joinUsers());
            }
        });
    }

    /**
     * Does the same as loadMeetingUsers, but takes the mike users from MeetingRoomState's linked
     * list instead of asking the server. The list is copied, but the models inside are shared and
     * get their details set in place.
     */
    public void refreshLocalUsers() {
        List<MeetingUserStatusModel> list = new ArrayList<>(MeetingRoomState.getInstance().getLinkedUsers());
        Set<String> exceptUserIds = new HashSet<>();
        for (MeetingUserStatusModel model : list) {
            model.setPersonDetail(personSyncHelper.fetchPersonDetail(model.getUserId()));
            exceptUserIds.add(model.getUserId());
        }
        uiModel.meetingUsers().setValue(new UpdateUser(UpdateUser.Type.REFRESH, list));
        uiModel.joinUsers().setValue(new UpdateUser(UpdateUser.Type.REFRESH, Collections.emptyList()));
        loadUsersExcluding(exceptUserIds, null, uiModel.joinUsers());
    }

    /**
     * Attaches fresh details to a copy of the linked users and republishes meetingUsers, then
     * completes. joinUsers is left as it is. The work runs inside the ObservableOnSubscribe handed
     * to RxUtils.create.
     */
    public void refreshPersonDetails() {
        RxUtils.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                List<MeetingUserStatusModel> list = new ArrayList<>(MeetingRoomState.getInstance().getLinkedUsers());
                for (MeetingUserStatusModel model : list) {
                    model.setPersonDetail(personSyncHelper.fetchPersonDetail(model.getUserId()));
                }
                uiModel.meetingUsers().setValue(new UpdateUser(UpdateUser.Type.REFRESH, list));
                emitter.onComplete();
            }
        });
    }

    /**
     * Fetches every room user and asks the common person service for those ids as one comma-joined
     * string. Details whose wbUserId is among the room user ids are removed. If any remain, they
     * go to callback.inviteDetails; if none remain, the callback is skipped.
     */
    public void loadUserPersons() {
        MeetingApi.fetchAllUsers(MeetingRoomState.getInstance().getRoomId(), new FinishingCallback<MeetingUserStatusListModel>() {
            @Override
            protected void onSuccess(MeetingUserStatusListModel response) {
                super.onSuccess(response);
                final List<String> userIds = new ArrayList<>();
                for (MeetingUserStatusModel model : response.getList()) {
                    userIds.add(model.getUserId());
                }
                // This MeetingApi is the common provider class, not the imported app MeetingApi
                // used elsewhere here.
                com.galvonex.meeting.common.provider.MeetingApi.getInstance().getPersonService().fetchPersons(TextUtils.join(",", userIds), new PersonService.PersonListCallback() {
                    @Override
                    public void onSuccess(List<PersonDetail> data) {
                        Iterator<PersonDetail> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            PersonDetail detail = iterator.next();
                            // The list returned by the service is changed in place through its
                            // iterator, which avoids a concurrent-modification error.
                            if (userIds.contains(detail.wbUserId)) {
                                iterator.remove();
                            }
                        }
                        if (!data.isEmpty()) {
                            callback.inviteDetails(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * On success, shows the mute-all toast and then reloads the online list under the attendee
     * dialog key.
     */
    public void muteAll() {
        MeetingApi.muteAll(MeetingRoomState.getInstance().getRoomId(), new FinishingCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                uiModel.toastMessage().setValue(CollectionUtils2.getString(AppResources.StringResources.meeting_toast_mute_all));
                loadOnlineUsers(MeetingAttendeeDialogFragment.TAG);
            }
        });
    }

    /**
     * On success, publishes the kicked user's id and a toast naming userName. The online list is
     * not reloaded here.
     */
    public void kickUser(final String userId, final String userName) {
        MeetingApi.kickUser(MeetingRoomState.getInstance().getRoomId(), userId, new MeetingStringCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                uiModel.kickedUserId().setValue(userId);
                uiModel.toastMessage().setValue(CollectionUtils2.formatString(AppResources.StringResources.meeting_toast_user_be_kicked, userName));
            }
        });
    }

    /**
     * On success, stores the new host id in MeetingRoomState before the reload at the end, so the
     * reload runs after the room state holds the new id. The mute-all state is reset to false, and
     * both a toast and hostChanged carry userName.
     */
    public void transferHost(final String userId, final String userName){
        MeetingApi.giveHost(MeetingRoomState.getInstance().getRoomId(), userId, new MeetingStringCallback() {
            @Override
            public void onSuccess(Object result, String parsedString) {
                super.onSuccess(result, parsedString);
                MeetingRoomState.getInstance().setNewHostId(userId);
                uiModel.muteAllState().setValue(false);
                uiModel.toastMessage().setValue(CollectionUtils2.formatString(AppResources.StringResources.meeting_toast_user_be_host, userName));
                uiModel.hostChanged().setValue(userName);
                loadOnlineUsers(MeetingAttendeeDialogFragment.TAG);
            }
        });
    }

    /**
     * Takes the mike users from the caller instead of from MeetingRoomState. It sets details on
     * the passed models in place, then follows the same reset-then-page order as loadMeetingUsers.
     * MeetingRoomState's linked list is not updated.
     */
    public void updateMeetingUsers(List<MeetingUserStatusModel> list) {
        Set<String> exceptUserIds = new HashSet<>();
        for (MeetingUserStatusModel model : list) {
            model.setPersonDetail(personSyncHelper.fetchPersonDetail(model.getUserId()));
            exceptUserIds.add(model.getUserId());
        }
        uiModel.meetingUsers().setValue(new UpdateUser(UpdateUser.Type.REFRESH, list));
        uiModel.joinUsers().setValue(new UpdateUser(UpdateUser.Type.REFRESH, Collections.emptyList()));
        loadUsersExcluding(exceptUserIds, null, uiModel.joinUsers());
    }

    public void setUserTotal(int userTotal) {
        this.userTotal = userTotal;
    }

    /**
     * Quits the room passing id. On success, it marks the leave request to be skipped and destroys
     * the room state before meetingEnded is set to true, so observers of that value see a state
     * that is already torn down.
     */
    public void endMeeting(String id) {
        MeetingApi.quitWithNewHost(MeetingRoomState.getInstance().getRoomId(), id, new MeetingStringCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                MeetingRoomState.getInstance().setSkipLeaveRequest(true).destroy();
                uiModel.meetingEnded().setValue(true);
            }
        });
    }
}
