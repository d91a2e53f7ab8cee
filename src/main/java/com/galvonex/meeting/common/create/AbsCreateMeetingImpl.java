package com.galvonex.meeting.common.create;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.meeting.common.http.OwanceApi;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.provider.ParticipantCounter;
import com.galvonex.meeting.common.provider.SelectPersonProvider;
import com.galvonex.meeting.common.request.FinishingCallback;

import com.galvonex.networksdk.exception.NetworkException;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The create flow shared by the meeting types: pick the people (from the chat's group, the given ids or
 * the people picker), check the allowance when the type has one, then createMeeting.
 */
public abstract class AbsCreateMeetingImpl implements MeetingCreator {

    public interface Callback {
        void onComplete();
    }

    private FragmentActivity activity;
    private Callback callback;
    private boolean fromMessage;
    private JSONObject created;
    private String failure;

    private final Callback completeCallback = new Callback() {
        @Override
        public void onComplete() {
            if (callback != null) {
                callback.onComplete();
            }
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected FragmentActivity getActivity() {
        return activity;
    }

    protected boolean isFromMessage() {
        return fromMessage;
    }

    /**
     * From a light app: "userIds" (optional) are invited as they are, otherwise the picker opens.
     */
    @Override
    public void create(FragmentActivity activity, JSONObject data, final CreateCallback createCallback) {
        this.activity = activity;
        created = null;
        failure = null;
        if (createCallback != null) {
            setCallback(new Callback() {
                @Override
                public void onComplete() {
                    if (failure != null) {
                        createCallback.onFailed(failure);
                    } else {
                        createCallback.onCreated(created == null ? new JSONObject() : created);
                    }
                }
            });
        }
        String title = data == null ? null : data.optString("title");
        List<String> userIds = new ArrayList<>();
        JSONArray ids = data == null ? null : data.optJSONArray("userIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                userIds.add(ids.optString(i));
            }
        }
        if (userIds.isEmpty()) {
            selectPersons(title);
        } else {
            checkAllowance(userIds, title);
        }
    }

    /**
     * From a chat: a single chat invites its partner, a group chat picks among the group's members.
     */
    @Override
    public void create(final FragmentActivity activity, final Group group, String userId) {
        this.activity = activity;
        this.fromMessage = true;
        if (group == null || group.groupType == 1) {
            List<String> userIds = new ArrayList<>();
            if (!TextUtils.isEmpty(userId)) {
                userIds.add(userId);
            }
            checkAllowance(userIds, group == null ? null : group.groupName);
            return;
        }
        MeetingApi.getInstance().getParticipantCounter().countParticipants(group.groupId, new ParticipantCounter.CountCallback() {
            @Override
            public void onCount(int count) {
                MeetingApi.getInstance().getSelectPersonProvider().selectGroupPersons(group.groupId, getSelectLimit(count), true,
                        new SelectPersonProvider.SelectCallback() {
                            @Override
                            public void onSuccess(List<PersonDetail> persons) {
                                onSelected(persons, group.groupName);
                            }
                        });
            }
        });
    }

    /**
     * From a scheme link; an auto-start link creates the meeting without picking people.
     */
    public void start(FragmentActivity activity, Uri uri) {
        this.activity = activity;
        if (uri != null && !canHandle(uri)) {
            completeCallback.onComplete();
            return;
        }
        if (uri != null && isAutoStart(uri)) {
            checkAllowance(new ArrayList<String>(), uri.getQueryParameter("title"));
        } else {
            selectPersons(uri == null ? null : uri.getQueryParameter("title"));
        }
    }

    private void selectPersons(final String title) {
        MeetingApi.getInstance().getSelectPersonProvider().selectPersons(new ArrayList<String>(), getSelectLimit(0),
                new SelectPersonProvider.SelectCallback() {
                    @Override
                    public void onSuccess(List<PersonDetail> persons) {
                        onSelected(persons, title);
                    }
                });
    }

    private void onSelected(List<PersonDetail> persons, String title) {
        if (persons == null || persons.isEmpty()) {
            completeCallback.onComplete();
            return;
        }
        List<String> userIds = new ArrayList<>();
        for (PersonDetail person : persons) {
            userIds.add(person.wbUserId);
        }
        checkAllowance(userIds, title);
    }

    private void checkAllowance(final List<String> userIds, final String title) {
        String url = getCheckAllowanceUrl();
        if (TextUtils.isEmpty(url)) {
            createMeeting(userIds, title, false, getMeetingType(), completeCallback);
            return;
        }
        OwanceApi.fetchOwance(getMeetingType(), url, new FinishingCallback<OwanceModel>() {
            @Override
            protected void onSuccess(OwanceModel model) {
                super.onSuccess(model);
                if (model.isAllowance()) {
                    createMeeting(userIds, title, false, getMeetingType(), completeCallback);
                } else {
                    ToastUtils.showToast(activity, model.getMessage());
                    onCreateFailed(model.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException networkError) {
                super.onFail(networkError);
                onCreateFailed(networkError.getErrorMessage());
            }
        });
    }

    /**
     * The meeting the server created, for the light app's answer; call before completing.
     */
    protected void onMeetingCreated(Object meeting) {
        try {
            created = new JSONObject(new Gson().toJson(meeting));
        } catch (JSONException e) {
            created = new JSONObject();
        }
    }

    /**
     * The server refused or failed to create: the light app is answered with its message.
     */
    protected void onCreateFailed(String message) {
        failure = message == null ? "" : message;
        completeCallback.onComplete();
    }

    protected abstract int getMeetingType();

    /**
     * The allowance check's path, or null when the type has none.
     */
    protected String getCheckAllowanceUrl() {
        return null;
    }

    protected boolean canHandle(Uri intentUri) {
        return true;
    }

    protected boolean isAutoStart(Uri data) {
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * How many people may be picked when the group has userNum members.
     */
    protected int getSelectLimit(int userNum) {
        return Integer.MAX_VALUE;
    }

    protected abstract void createMeeting(List<String> userIds, String title, boolean audioOnly, int callType, Callback callback);
}
