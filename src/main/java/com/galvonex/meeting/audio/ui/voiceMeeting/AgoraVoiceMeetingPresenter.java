/*
 * Drives the screen of an audio meeting. It reads the call group from the launching intent, builds
 * the meeting model and three view controllers (top bar, speaker panel and member list) that share
 * that group, and turns the model's callbacks into updates on those views. Member joins, speak
 * requests, mic and host-mode changes, and kick or close events become tips on the top bar or a
 * closing dialog. Sharing a file goes through picker request codes, server calls on the model and
 * a PPT push subscription, with the sharer kept in shareUserId and the picked file in shareFileId.
 * Leaving takes one of three paths: leave as a participant, close the meeting for everyone, or
 * minimize to the floating state after a short delay.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.system.alert.SystemAlertHelper;
import com.galvonex.config.AppConfig;
import com.galvonex.media.AudioSessionManager;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.model.TypedData;
import com.galvonex.meeting.audio.model.VoiceMeetingCloseEvent;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.member.MemberInfo;
import com.galvonex.meeting.audio.member.MemberItem;
import com.galvonex.meeting.audio.model.AgoraModel;
import com.galvonex.meeting.audio.model.PptShareState;
import com.galvonex.meeting.audio.model.VoiceMeetingModel;
import com.galvonex.meeting.audio.helper.AudioStateManager;
import com.galvonex.meeting.audio.helper.BaseVoiceMeetingPresenter;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.sharePPT.SharePPTActivity;
import com.galvonex.meeting.audio.wps.DialogActivity;
import com.galvonex.meeting.audio.wps.WpsSessionManager;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.flow.FlowStopListener;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.PermissionCallbacks;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AgoraVoiceMeetingPresenter extends BaseVoiceMeetingPresenter implements VoiceMeetingModel.VoiceMeetingModelListener, FlowStopListener {

    private AgoraVoiceActivity activity;

    /**
     * Id of the file picked for sharing. It is set from the 1012 picker result in onActivityResult
     * and later sent by openSharePptActivity and by the top bar's cancel action. It is null until
     * a file is picked.
     */
    private String shareFileId;
    private SpeakerControlPanel speakerPanel;
    private AgoraTopViewGroup topViewGroup;
    private MemberListController participantAdapter;
    /**
     * Mirrors whether speaking is host-controlled and is changed only through setHostMode. While
     * it is true, the host can grant or refuse a speak request in handleSpeakRequest.
     */
    private boolean forceMuted = false;
    private XVoiceGroup voiceGroup;
    private String meetingTypeName;
    private VoiceMeetingModel meetingModel;
    private boolean pendingShareStart = false;
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();

    public String shareUserId;//分享的人
    /**
     * One-way latch. It becomes true once the member list reaches three members and is never
     * reset, so a later drop below three keeps the meeting layout.
     */
    private boolean hostModeUnlocked = false;

    /**
     * Clears the top tip. showTip posts it after the auto-hide delay and removes it before each
     * new tip.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            topViewGroup.setTip("");
        }
    };
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter. It carries both the tip timer and the delayed exit.
     */
    private Handler mHandler = new Handler();

    private void showTipResource(int text, boolean autoHide) {
        showTip(CollectionUtils2.getString(text), autoHide);
    }

    /**
     * Cancels any pending hide first, so a timer from an earlier tip cannot blank this one. With
     * autoHide the tip clears after 2000 ms; otherwise it stays until the next call replaces it.
     */
    private void showTip(String content, boolean autoHide) {
        getHandler().removeCallbacks(hideTipRunnable);
        topViewGroup.setTip(content);
        if (autoHide) {
            getHandler().postDelayed(hideTipRunnable, 2000);
        }
    }

    /**
     * Switches the type label and the three views to the meeting layout. refreshStateIfReady calls
     * it when the three-member threshold is first crossed.
     */
    private void refreshMeetingState() {
        meetingTypeName = CollectionUtils2.getString(R.string.voicetype_meeting);
        topViewGroup.setHost(isCurrentUserHost());
        speakerPanel.refreshState();
        participantAdapter.showCheckinPending();
    }

    /**
     * Leaves as a participant. The model leaves the channel, the screen returns with the call
     * still open (isClose false), and the shared audio session is released.
     */
    private void exitMeeting() {
        meetingModel.leaveMeeting();
        finishActivity(false);
        AudioSessionManager.getInstance().release();
    }

    /**
     * Example: with 2 members it returns false and leaves the latch unset. At 3 members it sets
     * the latch, and after that it returns true at once even if members leave.
     */
    private boolean checkHostModeEnabled() {
        if (hostModeUnlocked) {
            return true;
        }
        hostModeUnlocked = participantAdapter.getTotalMemberCount() >= 3;
        return hostModeUnlocked;
    }

    /**
     * All three calls go through checkHostModeEnabled, so they see the same value; the first call
     * may be the one that sets the latch.
     */
    private void refreshModes() {
        participantAdapter.initViews(checkHostModeEnabled());
        speakerPanel.setMeetingMode(checkHostModeEnabled());
        topViewGroup.setMeetingMode(checkHostModeEnabled());
    }

    private void openShareFilePicker() {
        AudioProviderRegistry.getInstance().getMeetingActions().selectShareFile(activity, CollectionUtils2.getString(R.string.share_file_tile), 1002);
    }

    /**
     * Runs refreshMeetingState only on the call that itself flips the latch from false to true.
     * Once any caller has set the latch, this returns at once.
     */
    private void refreshStateIfReady() {
        if (hostModeUnlocked) {
            return;
        }
        if (checkHostModeEnabled()) {
            refreshMeetingState();
        }
    }

    /**
     * Closes the meeting for everyone. The screen is finished and the audio session released right
     * away, without waiting for the reply. On success, the callback opens the returned
     * shortHandUrl with its app id if the URL is non-empty.
     */
    private void endMeeting() {
        meetingModel.closeMeeting(new FinishingCallback<AudioEndCtoModel>() {
            @Override
            protected void onSuccess(AudioEndCtoModel params) {
                super.onSuccess(params);
                if (params != null) {
                    String shortHandUrl = params.getShortHandUrl();
                    if (!TextUtils.isEmpty(shortHandUrl)) {
                        MeetingApi.getInstance().getWebNavigator().openWebPage(activity, shortHandUrl, params.getShortHandAppId());
                    }
                }
            }
        });
        finishActivity(true);
        AudioSessionManager.getInstance().release();

    }

    /**
     * The tip shows only when the value actually changes, so repeated pushes of the same mode stay
     * silent. The three views are updated every time.
     */
    private void setHostMode(boolean newValue) {
        if (this.forceMuted != newValue) {
            showTipText(CollectionUtils2.getString(newValue ? R.string.voicemeeting_host_open_host_mode : R.string.voicemeeting_host_close_host_mode));
        }
        this.forceMuted = newValue;
        speakerPanel.setHostMode(forceMuted);
        topViewGroup.setHostMode(forceMuted);
        participantAdapter.setForceMuted(forceMuted);
    }

    /**
     * 结果返回到视频通话页面
     *
     * @param isClose true 通话关闭 false 通话没关闭
     */
    private void finishActivity(boolean isClose) {
        Intent data = new Intent();
        // Only a close clears the scheduled room, reports mCallStatus 0 and sets the group status
        // to 0; a plain leave returns an empty intent. Both paths return RESULT_OK and finish the
        // screen.
        if (isClose) {
            MeetingScheduler.getInstance().clearRoom();
            data.putExtra("mCallStatus", 0);
            voiceGroup.status = 0;
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void showTipResourceTimed(int text) {
        showTip(CollectionUtils2.getString(text), true);
    }

    private void showTipText(String content) {
        showTip(content, true);
    }

    /**
     * Posts a VoiceMeetingCloseEvent before showing a one-button dialog. Its OK button finishes
     * the screen with the call closed and releases the audio session.
     */
    private void showCloseDialog(String content) {
        EventBusUtils.post(new VoiceMeetingCloseEvent());
        DialogUtils.createShownNormalDialog(activity, CollectionUtils2.getString(R.string.voicemeeting_tip), content, null, null,
                CollectionUtils2.getString(R.string.btn_dialog_ok), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishActivity(true);
                        AudioSessionManager.getInstance().release();
                    }
                }, true, false);
    }

    private void setShareStatus(boolean status, String sharePersonId) {
        topViewGroup.setShareStatus(status, sharePersonId);
    }

    @Override
    public void onMicStatusChanged(boolean open, boolean fromLocal) {
        speakerPanel.setMicOpen(open);
        // Only a change made by someone else shows a tip.
        if (!fromLocal) {
            showTipResourceTimed(open ? R.string.voicemeeting_host_open_your_mic : R.string.voicemeeting_host_close_your_mic);
        }
    }

    /**
     * Unlike showShareStatus, this passes a message along with the share state, such as the
     * sharer's name.
     */
    public void showTopTip(int resourceId, String msg) {
        topViewGroup.setShareState(resourceId, msg);
    }

    /**
     * A request for the current user's own account goes to the speaker panel. For anyone else, it
     * is acted on only when the current user is host and host mode is on; otherwise it is dropped.
     */
    protected void handleSpeakRequest(String account, boolean isAllow) {
        if (Me.get().isCurrentMe(account)) {
            speakerPanel.handleSelfSpeakRequest();
        } else if (isCurrentUserHost()) {
            if (forceMuted) {
                meetingModel.allowSpeak(account, isAllow);
            }
        }
    }

    @Override
    public void onVoiceGroupUpdated() {
        // voiceGroup is assigned only in the constructor, so null here means the launching intent
        // carried no group, and that case ends in the finished dialog. Otherwise the label is call
        // below three members and meeting once three have been reached.
        if (voiceGroup != null) {
            meetingTypeName = CollectionUtils2.getString(checkHostModeEnabled() ? R.string.voicetype_meeting : R.string.voicetype_call);
            refreshModes();
        } else {
            showCloseDialog(CollectionUtils2.formatString(R.string.voicemeeting_xx_has_finish, meetingTypeName));
        }
    }

    @Override
    public void onDurationTick() {
        topViewGroup.setDuration(voiceGroup.duration);
        if (pendingShareStart) {
            endMeetingDirect();
            pendingShareStart = false;
        }
    }

    /**
     * The member row is updated for everyone, but only the host sees tips. A raised hand shows a
     * timed request tip, and any other status clears the tip at once.
     */
    @Override
    public void onPersonStatusChanged(MemberInfo memberInfo, RemotePersonStatus person) {
        participantAdapter.updateMemberStatus(memberInfo.account, person);
        if (isCurrentUserHost()) {
            if (RemotePersonStatus.STATUS_HANDUP == person) {
                showTipText(CollectionUtils2.formatString(R.string.voicemeeting_xx_request_speak, memberInfo.personDetail.name));
            } else {
                showTip("", false);
            }
        }
    }

    @Override
    public void onPersonJoinChanged(MemberInfo memberInfo, boolean join, RemotePersonStatus member) {
        // The contains check keeps a repeated join push from adding a second row. After either
        // change, the list is redrawn and refreshStateIfReady may switch to the meeting layout.
        if (join) {
            showTipText(CollectionUtils2.formatString(R.string.voicemeeting_xx_join_xx, memberInfo.personDetail.name, meetingTypeName));
            if (!participantAdapter.containsAccount(memberInfo.account)) {
                participantAdapter.addMember(memberInfo.account, new MemberItem(memberInfo, member));
            }
        } else {
            showTipText(CollectionUtils2.formatString(R.string.voicemeeting_xx_leave_xx, memberInfo.personDetail.name, meetingTypeName));
            participantAdapter.removeMember(memberInfo.account);
        }
        participantAdapter.notifyDataSetChanged();
        refreshStateIfReady();
    }

    @Override
    public void onJoinStatusChanged(AgoraModel.JoinStatus status) {
        switch (status) {
            case STATUS_JOIN_FAILED:
                showTipText(CollectionUtils2.formatString(R.string.voicemeeting_join_xx_failed, meetingTypeName));
                break;
            case STATUS_JOIN_SUCCESS:
                showTipText(CollectionUtils2.formatString(R.string.voicemeeting_join_xx_success, meetingTypeName));
                // Example: a host alone in the list gets the success tip with a 2 s hide. showTip
                // for the waiting tip then cancels that hide, so the waiting text replaces the
                // success tip and stays.
                if (isCurrentUserHost() && 1 == participantAdapter.getMemberCount()) {
                    //主持人自己，且没有其他人时 提示 “等待其他人加入”
                    showTipResource(R.string.voicemeeting_waiting_others, false);
                }
                break;
        }
    }

    @Override
    public void onMeetingStatusChanged(final AgoraModel.MeetingStatus status, Object... extras) {
        // The four kick and close cases set dialogMsg and break out to showCloseDialog. The two
        // speak-mode cases, and any other status, return without a dialog.
        String dialogMsg = "";
        switch (status) {
            case STATUS_LOGOUT_KICKED:
                dialogMsg = CollectionUtils2.getString(R.string.voicemeeting_login_other);
                break;
            case STATUS_NETWORK_KICKED:
                dialogMsg = CollectionUtils2.formatString(R.string.voicemeeting_leave_by_network, meetingTypeName);
                break;
            case STATUS_OUTTIME_KICKED:
                dialogMsg = CollectionUtils2.formatString(R.string.voicemeeting_already_leave_xx, meetingTypeName);
                break;
            case STATUS_CREATOR_CLOSED:
                // STATUS_CREATOR_CLOSED expects the closer's name as a String in extras[0].
                dialogMsg = CollectionUtils2.formatString(R.string.voicemeeting_creator_xx_close_xx, (String) extras[0], meetingTypeName);
                break;
            case STATUS_FREE_SPEAK:
                setHostMode(false);
                return;
            case STATUS_HOST_SPEAK:
                setHostMode(true);
                return;
            default:
                return;
        }
        showCloseDialog(dialogMsg);
    }

    @Override
    public void onWpsShareStatusChanged(final AgoraModel.WpsShareStatus status, Object... extras) {
        switch (status) {
            case STATUS_START_FAILED:
                ToastUtils.showToast(AppConfig.getApplication(), R.string.voicemeeting_start_share_failed);
                break;
            case STATUS_JOIN_FAILED:
                ToastUtils.showToast(AppConfig.getApplication(), R.string.voicemeeting_join_share_failed);
                break;
            case STATUS_START_READY:
                openShareFilePicker();
                break;
            case STATUS_START_SUCCESS:
                // STATUS_START_SUCCESS expects the sharer's id as a String in extras[0]. The
                // viewer prompt opens only when WpsSessionManager.promptOnShare is on and the
                // sharer is someone else. It is started with FLAG_ACTIVITY_NEW_TASK.
                String sharePersonId = (String) extras[0];
                setShareStatus(true, sharePersonId);
                if (WpsSessionManager.promptOnShare && !Me.get().isCurrentMe(sharePersonId)) {
                    Intent intent = new Intent(activity, DialogActivity.class);
                    intent.putExtra("share_file_person_id", sharePersonId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            case STATUS_STOP:
                setShareStatus(false, "");
                break;
        }
    }

    protected boolean isMeetingReady() {
        return meetingModel.isReady();
    }

    /**
     * The host is the call creator. voiceGroup is read here without a null check, so the group
     * must be present.
     */
    public boolean isCurrentUserHost() {
        return Me.get().isCurrentMe(voiceGroup.callCreator);
    }

    protected void pauseModel() {
        meetingModel.pause();
    }

    protected void muteLocalAudio() {
        meetingModel.muteLocalAudio();
    }

    protected void unmuteLocalAudio() {
        meetingModel.unmuteLocalAudio();
    }

    protected void enableSpeaker() {
        meetingModel.enableSpeaker();
    }

    protected void disableSpeaker() {
        meetingModel.disableSpeaker();
    }

    /**
     * Order matters here. The group is read from the xcallgroup extra before the model and the
     * three views that share it are built, and the event bus registration comes last;
     * onDestroyView undoes it.
     */
    public AgoraVoiceMeetingPresenter(AgoraVoiceActivity activity) {
        this.activity = activity;
        voiceGroup = (XVoiceGroup) this.activity.getIntent().getSerializableExtra("xcallgroup");
        meetingTypeName = CollectionUtils2.getString(R.string.voicetype_meeting);
        meetingModel = new VoiceMeetingModel(voiceGroup, this);
        participantAdapter = new MemberListController(this.activity, this, voiceGroup);
        speakerPanel = new SpeakerControlPanel(this.activity, this, voiceGroup);
        topViewGroup = new AgoraTopViewGroup(this.activity, this, voiceGroup);
        // Top bar actions: 1 cancels the pending share of shareFileId and resets the bar to state
        // 0 on a true reply. 2 asks for confirmation before starting the share. 3 opens the PPT
        // view with controls, and 4 opens it without.
        topViewGroup.setActionListener(new AgoraTopViewGroup.ActionListener() {
            @Override
            public void onAction(int state) {
                if (state == 1) {
                    meetingModel.cancelPptShare(voiceGroup.channelId, shareFileId, new Response.Listener<Boolean>() {
                        @Override
                        protected void onFail(NetworkException exception) {
                            ToastUtils.showToastText(AppConfig.getApplication(), exception.getErrorMessage());
                        }

                        @Override
                        protected void onSuccess(Boolean response) {
                            if (response) {
                                showShareStatus(0);
                            }
                        }
                    });
                } else if (state == 2) {
                    DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.getString(R.string.ppt_start_share_file)
                            , CollectionUtils2.getString(R.string.ppt_cancel), null, CollectionUtils2.getString(R.string.ppt_share_now), new MyDialogBase.OnButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openSharePptActivity();
                                }
                            }, false, false);
                } else if (state == 3) {
                    openSharePpt(true);
                } else if (state == 4) {
                    openSharePpt(false);
                }
            }
        });

        // On entry, checks whether a share is already running; a failure is silent. If the sharer
        // is the current user, the bar gets state 3. Otherwise the user is offered to view the
        // share, and the bar shows state 4 with the sharer's name, falling back to a default
        // string when the person lookup has no name.
        meetingModel.queryPptInfo(voiceGroup.channelId, new Response.Listener<PPTInfoBean>() {
            @Override
            protected void onFail(NetworkException exception) {
                //不用提示
            }

            @Override
            protected void onSuccess(PPTInfoBean response) {
                shareUserId = response.shareUserId;
                if (Me.get().isCurrentMe(shareUserId)) {
                    //自己分享自己有权限控制
                    showShareStatus(3);
                } else {
                    //提示别人在分享
                    String sharePerson = CollectionUtils2.getString(R.string.ext_56);
                    PersonDetail personDetail = MeetingApi.getInstance().getPersonService().getPerson(shareUserId);
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                        sharePerson = personDetail.name;
                    }
                    DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.formatString(R.string.ppt_share_success, sharePerson)
                            , CollectionUtils2.getString(R.string.ppt_later), null, CollectionUtils2.getString(R.string.ppt_show_now), new MyDialogBase.OnButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openSharePpt(false);
                                }
                            }, false, false);
                    showTopTip(4, sharePerson);
                }
            }
        });
        EventBus.register(this);
    }

    /**
     * PPT pushes of this meeting: 2 the picked file is converted, 5 the share ended.
     */
    @Subscribe
    public void onPptShareState(PptShareState event) {
        // Pushes for other channels are ignored. Only statuses 2 and 5 change the bar, to states 2
        // and 0; any other status does nothing.
        if (!voiceGroup.channelId.equals(event.getChannelId())) {
            return;
        }
        if (event.getStatus() == 2) {
            showShareStatus(2);
        } else if (event.getStatus() == 5) {
            showShareStatus(0);
        }
    }

    @Override
    public void onResume() {
        // back in the meeting: the floating ball goes
        AudioStateManager.getInstance().hide();
    }

    /**
     * The host closes the meeting for all; anyone else only leaves.
     */
    @Override
    public void onFlowStop() {
        if (isCurrentUserHost()) {
            endMeeting();
        } else {
            exitMeeting();
        }
    }

    /**
     * Does nothing without a group. The model is initialised before joining the channel.
     */
    public void startMeeting() {
        if (voiceGroup == null) {
            return;
        }
        meetingModel.init();
        meetingModel.joinChannel(voiceGroup.channelId);
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onAudioReset() {
        meetingModel.resetAudio();
    }

    /**
     * 消息通知参会人
     */
    void sendInviteVoiceMessage() {
        // The stored key holds only the last channel notified. After notifying channel A and then
        // B, notifying A again is allowed. The key is written only on success, so a failed send
        // can be retried.
        String groupId = voiceGroup.channelId;
        if (groupId.equals(HybridSupport.getString("MSG_INVITE_VOICE"))) {
            ToastUtils.showToast(AppConfig.getApplication(), R.string.voicemeeting_cannot_repeat_notify_msg_person);
            return;
        }
        meetingModel.inviteByMessage(voiceGroup.channelId, new MeetingStringCallback() {
            @Override
            protected void onSuccess(String url) {
                super.onSuccess(url);
                HybridSupport.putString("MSG_INVITE_VOICE", voiceGroup.channelId);
                ToastUtils.showToast(AppConfig.getApplication(), R.string.voicemeeting_has_send_msg);
            }
        });

    }

    /**
     * 电话通知参会人
     */
    void sendPhoneInvite() {
        // Same guard as sendInviteVoiceMessage but under a separate key, so message and phone
        // notices are limited independently.
        String groupId = voiceGroup.channelId;
        if (groupId.equals(HybridSupport.getString("PHONE_INVITE_VOICE"))) {
            ToastUtils.showToast(AppConfig.getApplication(), R.string.voicemeeting_cannot_repeat_notify_phone_person);
            return;
        }
        meetingModel.inviteByPhone(voiceGroup.channelId, new MeetingStringCallback() {
            @Override
            protected void onSuccess(String url) {
                super.onSuccess(url);
                HybridSupport.putString("PHONE_INVITE_VOICE", voiceGroup.channelId);
                ToastUtils.showToast(AppConfig.getApplication(), R.string.voicemeeting_has_send_phone);
            }
        });
    }

    protected void onShareFileClick() {
        // While a share runs, the dialog depends on who acts. The sharer may stop it, the host may
        // stop another person's share, and anyone else sees only a notice with an OK button.
        if (topViewGroup.isSharing()) {
            //分享中
            if (Me.get().isCurrentMe(shareUserId)) {
                //自己分享自己有权限 可以结束分享
                DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.getString(R.string.ppt_end_share)
                        , CollectionUtils2.getString(R.string.ppt_cancel), null, CollectionUtils2.getString(R.string.ppt_end_sharing), new MyDialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On success the bar returns to state 0. A failure shows the
                                // server's message and leaves the state unchanged.
                                meetingModel.stopPptShare(voiceGroup.channelId, new Response.Listener<Void>() {
                                    @Override
                                    protected void onFail(NetworkException exception) {
                                        ToastUtils.showToastText(AppConfig.getApplication(), exception.getErrorMessage());
                                    }

                                    @Override
                                    protected void onSuccess(Void response) {
                                        showShareStatus(0);
                                    }
                                });
                            }
                        }, false, false);
            } else if (isCurrentUserHost()) {
                //自己是主持人 其他人在共享 可以终止别人的共享
                String sharePerson = CollectionUtils2.getString(R.string.ext_56);
                PersonDetail personDetail = MeetingApi.getInstance().getPersonService().getPerson(shareUserId);
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    sharePerson = personDetail.name;
                }
                DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.formatString(R.string.ppt_end_other_share, sharePerson)
                        , CollectionUtils2.getString(R.string.ppt_ok), null, CollectionUtils2.getString(R.string.ppt_end_other_sharing), new MyDialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                //结束共享
                                meetingModel.stopPptShare(voiceGroup.channelId, new Response.Listener<Void>() {
                                    @Override
                                    protected void onFail(NetworkException exception) {
                                        ToastUtils.showToastText(AppConfig.getApplication(), exception.getErrorMessage());
                                    }

                                    @Override
                                    protected void onSuccess(Void response) {
                                        showShareStatus(0);
                                    }
                                });
                            }
                        }, false, false);
            } else {
                //自己是参会人 其他人在共享 提示没有权限终止xx的分享
                String sharePerson = CollectionUtils2.getString(R.string.ext_56);
                PersonDetail personDetail = MeetingApi.getInstance().getPersonService().getPerson(shareUserId);
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    sharePerson = personDetail.name;
                }
                DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.formatString(R.string.ppt_end_other_share, sharePerson)
                        , null, null, CollectionUtils2.getString(R.string.ppt_ok), null, false, false);
            }
        } else {
            //未分享
            if (!isCurrentUserHost() && voiceGroup.appClientVersion != null && voiceGroup.appClientVersion.contains("/")) {
                // Example: a value x/10.3.5 splits into exactly two parts whose second matches, so
                // a non-host sees the notice and the picker is skipped. A value without / or with
                // three parts falls through to the picker with request code 1012.
                String[] clientInfo = voiceGroup.appClientVersion.split("/");
                if (clientInfo.length == 2 && "10.3.5".equals(clientInfo[1])) {
                    //兼容性 host是10.3.5使用共享文件 参会人提示不兼容
                    DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.getString(R.string.ppt_incompatible)
                            , null, null, CollectionUtils2.getString(R.string.ppt_ok), null, false, false);

                    return;
                }
            }

            //没有共享的情况 可以共享网盘文件
            MeetingApi.getInstance().getFileSelect().selectFile(activity, CollectionUtils2.getString(R.string.share_file_tile), 1012);
        }
    }

    /**
     * Uses shareFileId from the 1012 result. On success it records the sharer, opens the share
     * view with both flags true and sets the bar to state 3.
     */
    protected void openSharePptActivity() {
        meetingModel.startPptShare(voiceGroup.channelId, shareFileId, new Response.Listener<PPTInfoBean>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showToastText(AppConfig.getApplication(), exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(PPTInfoBean response) {
                shareUserId = response.shareUserId;
                SharePPTActivity.launch(activity, voiceGroup.channelId, response, true, true);
                showShareStatus(3);
            }
        });
    }

    /**
     * 延迟关闭页面并记录会议状态
     */
    public void exitMeetingDirect() {
        // Minimizes instead of leaving. After 300 ms it shows the floating state with the elapsed
        // time and finishes the screen, without calling leaveMeeting or releasing the audio
        // session as exitMeeting does.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioStateManager.getInstance().show(voiceGroup, topViewGroup.getElapsedTime(), true);
                activity.finish();
            }
        }, 300);
    }

    protected void checkAlertAndExit() {
        // The exit runs whatever the permission result is, because granted is not checked.
        // onActivityResult skips the alert request code so its result is not handled as a picker
        // result.
        systemAlertHelper.requestAlertPermission(activity, new PermissionCallbacks.Listener() {
            @Override
            public void onResult(boolean granted, boolean locationService) {
                super.onResult(granted, locationService);
                endMeetingDirect();
            }
        });
    }

    protected void endMeetingDirect() {
        exitMeetingDirect();
    }

    protected void confirmLeave() {
        // The host confirms and closes for all. A non-host alone in the list chooses between leave
        // and close. A non-host with others present can only leave.
        if (isCurrentUserHost()) {
            DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.formatString(R.string.voicemeeting_close_xx_tip, meetingTypeName)
                    , CollectionUtils2.getString(R.string.btn_dialog_cancel), null, CollectionUtils2.getString(R.string.btn_dialog_ok), new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            endMeeting();
                        }
                    }, true, false);
        } else {
            if (1 == participantAdapter.getMemberCount()) {
                // createThreeButtonDialog returns the dialog unshown, so it is shown here after a
                // null check, unlike the createShownNormalDialog calls.
                Dialog leaveDialog = DialogUtils.createThreeButtonDialog(activity, "", CollectionUtils2.formatString(R.string.voicemeeting_whether_leave_or_close_xx, meetingTypeName)
                        , CollectionUtils2.getString(R.string.btn_dialog_cancel), null, CollectionUtils2.getString(R.string.voicemeeting_leave), new MyDialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitMeeting();
                            }
                        }, CollectionUtils2.getString(R.string.voicemeeting_close), new MyDialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                endMeeting();
                            }
                        });
                if (leaveDialog != null) {
                    leaveDialog.show();
                }

            } else {
                DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.formatString(R.string.voicemeeting_whether_leave_xx, meetingTypeName)
                        , CollectionUtils2.getString(R.string.btn_dialog_cancel), null, CollectionUtils2.getString(R.string.voicemeeting_leave), new MyDialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitMeeting();
                            }
                        }, true, false);
            }
        }
    }

    @Override
    public void onParticipantsUpdated(List<TypedData.FileMeta> metaList) {
        participantAdapter.updateVolumes(metaList);
    }

    @Override
    public void onSpeakersUpdated(List<String> accounts) {
        // refreshStateIfReady runs afterwards to check the three-member threshold again.
        participantAdapter.setInvitedAccounts(accounts);
        refreshStateIfReady();
    }

    /**
     * 邀请成员
     */
    public void inviteParticipants(List<PersonDetail> personDetails) {
        // A null or empty list does nothing. The success toast follows the request call directly,
        // not a server reply.
        if (personDetails != null && personDetails.size() > 0) {
            List<String> inviteAccounts = new ArrayList<>();
            for (PersonDetail mPerson : personDetails) {
                inviteAccounts.add(mPerson.wbUserId);
            }
            meetingModel.inviteParticipants(voiceGroup.channelId, inviteAccounts);
            ToastUtils.showToast(AppConfig.getApplication(), R.string.select_voice_participant_success);
        }
    }

    public String getChannelId() {
        // Returns an empty string instead of null when the group or its channel id is missing.
        if (voiceGroup != null && voiceGroup.channelId != null) {
            return voiceGroup.channelId;
        }
        return "";
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        speakerPanel.setSpeakerEnabled(enabled);
    }

    @Override
    public void onHandUpChanged(boolean shouldMute) {
        // Only a raised hand marks the user's own row as STATUS_HANDUP; false does not reset the
        // row here.
        speakerPanel.setHandUp(shouldMute);
        if (shouldMute) {
            participantAdapter.updateMemberStatus(voiceGroup.getProviderAccountAttrs().getAccount(), RemotePersonStatus.STATUS_HANDUP);
        }
    }

    protected void openSharePpt(boolean showCtrl) {
        // Fetches fresh PPT info each time, so shareUserId stays current. showCtrl decides whether
        // the view gets controls, and the last launch flag is false here, unlike in
        // openSharePptActivity.
        meetingModel.queryPptInfo(voiceGroup.channelId, new Response.Listener<PPTInfoBean>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showToastText(AppConfig.getApplication(), exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(PPTInfoBean response) {
                shareUserId = response.shareUserId;
                SharePPTActivity.launch(activity, voiceGroup.channelId, response, showCtrl, false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The alert permission result and any non-OK result are dropped. 1002 comes back from
        // openShareFilePicker and hands the picked file to the model. 1012 comes back from
        // onShareFileClick, stores shareFileId and submits it, setting bar state 1 on success.
        // 1005 only shows a toast.
        if (systemAlertHelper.isAlertRequestCode(requestCode)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    meetingModel.shareFile(data.getStringExtra(AudioProviderRegistry.getInstance().getMeetingActions().getSelectedFileKey()));
                    break;
                case 1012:
                    shareFileId = data.getStringExtra(MeetingApi.getInstance().getFileSelect().getFileIdKey());
                    meetingModel.submitShareFile(voiceGroup.channelId, shareFileId, "", new Response.Listener<Boolean>() {
                        @Override
                        protected void onFail(NetworkException exception) {
                            ToastUtils.showToastText(AppConfig.getApplication(), exception.getErrorMessage());
                        }

                        @Override
                        protected void onSuccess(Boolean response) {
                            showShareStatus(1);
                        }
                    });
                    break;
                case 1005:
                    ToastUtils.showToast(AppConfig.getApplication(), R.string.live_share_succ);
                    break;
            }
        }
    }

    public void onAttachedToWindow() {
        // Only the host's top bar gets the attach callback.
        if (isCurrentUserHost()) {
            topViewGroup.onHostAttached();
        }
    }

    @Override
    public void onBackPressed() {
        // The speaker panel gets the first chance at the key. If it does not consume it, back
        // minimizes the meeting through the alert permission request rather than leaving it.
        if (!speakerPanel.handleBackPressed()) {
            checkAlertAndExit();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the constructor's registration, then releases the model and the two views that
        // have onDestroy.
        EventBus.unregister(this);
        meetingModel.release();
        topViewGroup.onDestroy();
        speakerPanel.onDestroy();
    }

    @Override
    public void onParticipantCountChanged(int count) {
        // Uses the same three-member threshold as the latch but does not latch, so the top bar
        // follows the live count.
        topViewGroup.setHost(isCurrentUserHost());
        topViewGroup.setMemberCountReached(count >= 3);
    }

    public void showShareStatus(int position) {
        topViewGroup.setShareState(position, "");
    }

    /**
     * 人加载完成
     */
    @Override
    public void onPersonStatusesChanged(List<MemberInfo> members, List<RemotePersonStatus> sList) {
        // Replaces the member rows in one call, pairing the members with the status list passed
        // alongside.
        participantAdapter.setMembers(members, sList);
    }
}
