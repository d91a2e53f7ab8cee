/*
 * Tracks people invited to a meeting until they join or a fixed timeout passes, reporting both
 * through the bound InviteCallback. Invites start from invite (after reInviteUser succeeds),
 * inviteDetails (after invite succeeds), reinvite (reInviteAll, then inviteByIds) or inviteByIds
 * (local person lookup only); each path reaches addPendingInvite, which stores the batch under its
 * timestamp, schedules an InviteTimeoutTask on the main looper and announces the batch.
 * onMemberJoined shrinks batches and the timeout removes what is left. bind must run before any
 * invite, since meetingId and callback come from it, and setPersonSyncHelper before inviteByIds.
 */
package com.zennoria.meeting.app.helper;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.common.helper.PersonCache;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.utils.RxUtils;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ReInviteCtoModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingInviteManager {
    private static final String TAG = "c";

    private InviteCallback callback;
    private String meetingId;

    /**
     * Batches of invited members keyed by the millisecond timestamp of the invite; a batch stays
     * in the map, even once empty, until its timeout task removes it.
     */
    private Map<Long, List<MeetingUserStatusModel>> pendingInvites = new HashMap<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private PersonCache personSyncHelper;

    private void addPendingInvite(final long time, List<MeetingUserStatusModel> temp) {
        pendingInvites.put(time, temp);

        // pending invites expire after 30 seconds
        handler.postDelayed(new InviteTimeoutTask(time), 30 * 1000);

        callback.onInvitePending(temp);
    }

    public void setPersonSyncHelper(PersonCache personSyncHelper) {
        this.personSyncHelper = personSyncHelper;
    }

    /**
     * Removes the joined member from every pending batch with List.remove, which matches through
     * MeetingUserStatusModel.equals and drops only the first match in each list. Emptied batches
     * are left for their timeout, which then reports nothing.
     */
    public void onMemberJoined(MeetingUserStatusModel model) {
        AppLog.d(TAG, "notifyJoined: start");
        for (List<MeetingUserStatusModel> temp : pendingInvites.values()) {
            AppLog.d(TAG, "notifyJoined: " + temp.size());

            temp.remove(model);
        }
    }

    public void reinvite() {
        MeetingApi.reInviteAll(meetingId, new FinishingCallback<ReInviteCtoModel>() {
            @Override
            protected void onSuccess(ReInviteCtoModel value) {
                super.onSuccess(value);

                // Only a non-empty id list goes on to inviteByIds, so a reinvite that returns
                // nobody announces no pending batch.
                if (!value.getList().isEmpty()) {
                    inviteByIds(value.getList());
                }
            }
        });
    }

    public void invite(final MeetingUserStatusModel member) {
        MeetingApi.reInviteUser(meetingId, member.getUserId(), new FinishingCallback<String>() {
            @Override
            protected void onSuccess(String value) {
                super.onSuccess(value);

                // Stamps the passed-in member object itself with the current time and wraps it in
                // a one-element batch.
                member.setLocalInvite(System.currentTimeMillis());
                final List<MeetingUserStatusModel> temp = new ArrayList<>();
                temp.add(member);

                addPendingInvite(member.getInviteTime(), temp);
            }
        });
    }

    private class InviteTimeoutTask implements Runnable {
        private long time;

        private InviteTimeoutTask(long time) {
            this.time = time;
        }

        @Override
        public void run() {
            // Example: a batch of three invited together where one has since joined is reported
            // here as the remaining two; if all three joined the list is empty and onInviteExpired
            // is not called.
            List<MeetingUserStatusModel> removed = pendingInvites.get(time);
            pendingInvites.remove(time);

            if (removed != null && !removed.isEmpty()) {
                callback.onInviteExpired(removed);
            }
        }
    }


    public void inviteByIds(final List<String> ids) {
        // Person lookups run on the thread RxUtils picks, and the batch is then handed to the main
        // thread before addPendingInvite runs. IDs with no PersonDetail
        // are skipped, and an empty batch is still added.
        RxUtils.execute(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                final List<MeetingUserStatusModel> prepareInvites = new ArrayList<>();
                final long time = System.currentTimeMillis();

                for (String id : ids) {
                    PersonDetail detail = personSyncHelper.fetchPersonDetail(id);
                    if (detail != null) {
                        MeetingUserStatusModel temp = MeetingUserStatusModel.generateUser(id, detail);
                        temp.setLocalInvite(time);

                        prepareInvites.add(temp);
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addPendingInvite(time, prepareInvites);
                    }
                });
            }
        });
    }

    public void inviteDetails(final List<PersonDetail> detailList) {
        final List<String> inviteIds = new ArrayList<>();
        final List<MeetingUserStatusModel> prepareInvites = new ArrayList<>();
        final long time = System.currentTimeMillis();

        // Server ids and local models are built in the same order and share one timestamp, so the
        // whole batch expires together.
        for (PersonDetail detail : detailList) {
            inviteIds.add(detail.wbUserId);

            MeetingUserStatusModel temp = MeetingUserStatusModel.generateUser(detail.wbUserId, detail);
            temp.setLocalInvite(time);

            prepareInvites.add(temp);
        }

        MeetingApi.invite(meetingId, inviteIds, new FinishingCallback<String>() {
            @Override
            protected void onSuccess(String value) {
                super.onSuccess(value);

                // Pending state is recorded only once the server accepts the invite.
                addPendingInvite(time, prepareInvites);
            }
        });
    }

    public void bind(String meetingId, MeetingInviteManager.InviteCallback callback) {
        this.meetingId = meetingId;
        this.callback = callback;
    }

    public interface InviteCallback {
        void onInvitePending(List<MeetingUserStatusModel> pending);

        void onInviteExpired(List<MeetingUserStatusModel> expired);
    }
}
