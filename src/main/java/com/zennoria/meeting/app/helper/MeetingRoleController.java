/*
 * Turns the local camera and microphone on and off and keeps the SDK role and the server's device
 * record in step with them. The local side counts as linked whenever either flag is on. Toggling a
 * device that is on closes it; turning one on while already linked only changes the SDK and calls
 * syncState; turning one on while unlinked goes through requestRoleSwitch, which asks the server
 * first and then switches role. locked blocks only requestAudioEnabled, and audioEnabled is kept
 * apart from the camera and mic flags.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.sdk.basis.MeetingSdkController;

/**
 * @desc 控制当前端角色，无入会时的角色将设置为audience，
 * 入会后且摄像头或麦克风任意一项开启时，角色设置为master
 */
public class MeetingRoleController {
    private static final String TAG = "b";

    private boolean cameraOn = false;
    private boolean micOn = false;
    private boolean audioEnabled = true;
    private boolean locked = false;


    private String uid;
    private String meetingId;

    private MeetingSdkController sdkController;

    public MeetingRoleController(String meetingId, String uid, MeetingSdkController sdkController) {
        this.meetingId = meetingId;
        this.uid = uid;
        this.sdkController = sdkController;
    }

    public void requestAudioEnabled(boolean enable) {
        if (locked) {
            return;
        }

        if (sdkController.enableMike(enable)) {
            audioEnabled = enable;
        }
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * Runs preConMike, then, after enabling the requested devices locally, conMike with the
     * resulting flags. Only requested devices have their flag rewritten, and a device whose enable
     * or unmute fails ends up false. If neither ends up on, the role is left as it was and
     * onStateChanged still reports false, false.
     */
    private void requestRoleSwitch(final boolean camera, final boolean mike, final RoleCallback callback) {
        MeetingApi.preConMike(meetingId, new FinishingCallback<String>() {
            @Override
            protected void onSuccess(String value) {
                super.onSuccess(value);
                if (camera) {
                    cameraOn = sdkController.enableCamera(true) && sdkController.muteLocalVideo(false);
                }

                if (mike) {
                    micOn = sdkController.enableMike(true) && sdkController.muteLocalAudio(false);
                }

                MeetingApi.conMike(meetingId, isLinked(), cameraOn, micOn, new FinishingCallback<String>() {
                    @Override
                    protected void onSuccess(String success) {
                        super.onSuccess(success);
                        if (isLinked()) {
                            AppLog.d(TAG, "onSuccess: ROLE_TYPE_MASTER");
                            sdkController.setRole(1);
                        }

                        callback.onStateChanged(cameraOn, micOn);
                    }

                    @Override
                    public boolean isErrorHandled(NetworkException e) {
                        // Any conMike error undoes the devices switched on above before the error
                        // code is checked; code 6000004 goes to onError and the rest to the
                        // default handling.
                        resetLinkState();
                        if (e.getErrorCode() == 6000004) {
                            callback.onError(e.getErrorCode());
                            return true;
                        }
                        return super.isErrorHandled(e);
                    }
                });
            }

            @Override
            public boolean isErrorHandled(NetworkException e) {
                // No device has been touched at this point, so nothing is reset; only the same
                // error code is routed to onError.
                if (e.getErrorCode() == 6000004) {
                    callback.onError(e.getErrorCode());
                    return true;
                }
                return super.isErrorHandled(e);
            }
        });
    }

    /**
     * Pushes the current flags to the server; the response is not examined here, so the local
     * flags stay as they are whatever it returns.
     */
    private void syncState() {
        MeetingApi.updateDevice(meetingId, uid, cameraOn, micOn, new FinishingCallback());
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public interface RoleCallback {
        void onCameraToggled(boolean enable);

        void onMicToggled(boolean enable);

        void onStateChanged(boolean camera, boolean mike);

        void onError(int errorCode);
    }

    /**
     * Re-applies devices from the stored flags without checking the SDK results or changing the
     * flags.
     */
    public void resume() {
        //恢复时保留用户之前的音视频状态
        if (cameraOn) {
            sdkController.enableCamera(true);
            sdkController.muteLocalVideo(false);
        }

        if (micOn) {
            sdkController.enableMike(true);
            sdkController.muteLocalAudio(false);
        }
    }

    public void toggleCamera(RoleCallback callback) {
        if (cameraOn) {
            closeCamera();
            callback.onCameraToggled(false);
        } else if (isLinked()) {
            // Same as enableCamera(true) && muteLocalVideo(false): unmuting is skipped when
            // enabling fails, and either failure leaves cameraOn false.
            cameraOn = (!sdkController.enableCamera(true) || !sdkController.muteLocalVideo(false)) ? false : true;
            syncState();
            callback.onCameraToggled(cameraOn);
        } else {
            // Turning the camera on from unlinked also asks for the mic, so both flags may change
            // together.
            requestRoleSwitch(true, true, callback);
        }
    }

    public void toggleMic(RoleCallback callback) {
        if (micOn) {
            closeMike();
            callback.onMicToggled(false);
        } else if (isLinked()) {
            micOn = sdkController.enableMike(true) && sdkController.muteLocalAudio(false);
            syncState();
            callback.onMicToggled(micOn);
        } else {
            requestRoleSwitch(false, true, callback);
        }
    }

    public void closeMike() {
        sdkController.enableMike(false);
        sdkController.muteLocalAudio(true);

        micOn = false;
        syncState();
        // Drops to role 2 only when the camera is also off and the provider is not the default
        // one; with the default provider the role is left unchanged.
        if (!isLinked() && !MeetingController.getInstance().isDefaultProvider()) {
            AppLog.d(TAG, "closeMike: ROLE_TYPE_AUDIENCE");
            sdkController.setRole(2);
        }
    }

    public void resetLinkState() {
        sdkController.enableCamera(false);
        sdkController.muteLocalVideo(true);

        sdkController.enableMike(false);
        sdkController.muteLocalAudio(true);

        cameraOn = false;
        micOn = false;
        // Unlike closeMike and closeCamera, the role is set to 2 only for the default provider
        // here, and syncState is not called.
        if (MeetingController.getInstance().isDefaultProvider()) {
            sdkController.setRole(2);
        }
    }

    public boolean getAudioEnabled() {
        return audioEnabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void closeCamera() {
        sdkController.enableCamera(false);
        sdkController.muteLocalVideo(true);

        cameraOn = false;
        syncState();

        if (!isLinked() && !MeetingController.getInstance().isDefaultProvider()) {
            AppLog.d(TAG, "closeCamera: ROLE_TYPE_AUDIENCE");
            sdkController.setRole(2);
        }
    }

    public boolean isLinked() {
        return micOn || cameraOn;
    }
}
