/*
 * Drives joining or creating a meeting room as a chain of SDK and server steps, reporting the
 * outcome through JoinCallback. start stores its arguments, resets media state, registers a
 * MeetingLoginListener with MeetingController and logs in to the SDK; onLoginRoom then picks
 * createRoom for a host or joinRoom otherwise, and onCreateRoom or onJoinRoom report the SDK
 * result to the server through MeetingApi before calling the callback. release unregisters the
 * listener and raises a flag checked at the start of each listener callback.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.sdk.basis.MeetingSdkController;
import com.zennoria.meeting.sdk.basis.MeetingSdkOptions;
import com.zennoria.meeting.sdk.basis.MeetingSdkParams;

public class MeetingJoinHelper {
    private static final String TAG = "d";
    private boolean isHost;
    private String meetingId;

    /**
     * Once true, SDK room events reaching the listener are ignored, so no further server call or
     * JoinCallback call starts from them.
     */
    private boolean released = false;


    private JoinCallback callback;

    private MeetingSdkController sdkController;
    private MeetingSdkParams sdkParams;


    private MeetingEventAdapter loginListener;


    public void start(final String meetingId, final boolean isHost,
                      final MeetingSdkController sdkController,
                      final MeetingSdkParams sdkParams,
                      final MeetingSdkOptions sdkOptions,
                      final JoinCallback callback) {
        this.meetingId = meetingId;
        this.isHost = isHost;
        this.sdkController = sdkController;
        this.sdkParams = sdkParams;
        this.callback = callback;

        loginListener = new MeetingLoginListener(meetingId);
        // The listener is registered before login is requested, so the onLoginRoom result has a
        // listener in place whenever it arrives.
        MeetingController.getInstance().resetMediaState();
        MeetingController.getInstance().addListener(loginListener);
        sdkController.setOptions(sdkOptions);
        sdkController.login(null, null, null);
    }

    public void release() {
        released = true;
        MeetingController.getInstance().removeListener(loginListener);
    }

    private class MeetingLoginListener extends MeetingEventAdapter {

        private MeetingLoginListener(String meetingId) {
            super(meetingId);
        }

        @Override
        public void onLoginRoom(boolean success, String errorMessage) {
            super.onLoginRoom(success, errorMessage);
            AppLog.d(TAG, "onLogin: " + success);

            if (released) {
                return;
            }

            if (success) {
                AppLog.d(TAG, "onLogin: " + sdkParams.toString());

                // role 1 = master, role 2 = audience
                if (isHost) {
                    sdkController.setRole(1);
                    sdkController.createRoom(sdkParams);
                } else {
                    // A non-host joins with role 1 when MeetingController reports the default
                    // provider and with role 2 otherwise; only the host path calls createRoom.
                    sdkController.setRole(MeetingController.getInstance().isDefaultProvider() ? 1 : 2);
                    sdkController.joinRoom(sdkParams);
                }
            } else {
                callback.onFail(errorMessage);
            }
        }

        @Override
        public void onCreateRoom(boolean success, String errorMessage) {
            super.onCreateRoom(success, errorMessage);
            AppLog.d(TAG, "onCreateRoom: ");
            if (released) {
                return;
            }

            if (success) {
                // The SDK room exists, so the server is asked to establish the meeting;
                // JoinCallback gets onJoinResult(false) only after the server accepts, or onFail
                // with the server's message.
                MeetingApi.establish(meetingId, true, new MeetingStringCallback() {

                    @Override
                    protected void onFail(NetworkException e) {
                        super.onFail(e);

                        callback.onFail(e.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(String successs) {
                        super.onSuccess(successs);

                        callback.onJoinResult(false);
                    }
                });
            } else {
                // On SDK failure the server is still told establish failed, but the callback
                // reports the SDK error at once without waiting for that request.
                MeetingApi.establish(meetingId, false, new MeetingStringCallback());
                callback.onFail(errorMessage);
            }
        }

        @Override
        public void onJoinRoom(boolean success, String errorMessage) {
            super.onJoinRoom(success, errorMessage);
            if (released) {
                return;
            }

            if (success) {
                MeetingApi.join(meetingId, true, new FinishingCallback<JoinCtoModel>() {
                    @Override
                    protected void onSuccess(JoinCtoModel value) {
                        super.onSuccess(value);


                        // True when both file-share fields of the returned meeting state are
                        // non-empty, or both screen-share fields are; a file id with an empty
                        // share user id and empty screen fields gives false.
                        boolean isMaster = (!TextUtils.isEmpty(value.getMeetingState().getFileBizId()) && !TextUtils.isEmpty(value.getMeetingState().getShareFileUserId()))
                                || (!TextUtils.isEmpty(value.getMeetingState().getShareScreenUid()) && !TextUtils.isEmpty(value.getMeetingState().getShareScreenUserId()));

                        callback.onJoinResult(isMaster);
                        MeetingRoomState.getInstance().handleMeetingState(value.getMeetingState(), false);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        super.onFail(e);

                        callback.onFail(e.getErrorMessage());
                    }
                });
            } else {
                // As with creation, a failed SDK join is reported to the server with a result that
                // is not awaited, and the SDK message goes to the callback.
                MeetingApi.join(meetingId, false, new FinishingCallback());

                callback.onFail(errorMessage);
            }
        }
    }

    public interface JoinCallback {
        void onJoinResult(boolean isMaster);

        void onFail(String message);
    }
}
