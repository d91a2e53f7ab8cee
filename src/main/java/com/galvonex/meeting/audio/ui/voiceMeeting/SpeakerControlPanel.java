package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;

/**
 * The voice meeting's bottom controls: mic (or, in host-speak mode, the hand-up request), speaker,
 * the host's speak-mode switch, and hang up.
 */
public class SpeakerControlPanel implements View.OnClickListener {

    private final AgoraVoiceActivity activity;
    private final AgoraVoiceMeetingPresenter presenter;
    private final TextView micView;
    private final TextView speakerView;
    private final TextView hostModeView;
    private boolean micOpen;
    private boolean speakerOn;
    private boolean hostMode;
    private boolean meetingMode;
    private boolean handUp;

    public SpeakerControlPanel(AgoraVoiceActivity activity, AgoraVoiceMeetingPresenter presenter, XVoiceGroup voiceGroup) {
        this.activity = activity;
        this.presenter = presenter;
        micView = (TextView) activity.findViewById(R.id.agora_voice_mic_tv);
        speakerView = (TextView) activity.findViewById(R.id.agora_voice_speaker_tv);
        hostModeView = (TextView) activity.findViewById(R.id.agora_voice_host_mode_tv);
        micView.setOnClickListener(this);
        speakerView.setOnClickListener(this);
        hostModeView.setOnClickListener(this);
        activity.findViewById(R.id.agora_voice_hangup_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agora_voice_mic_tv) {
            onMicClick();
        } else if (id == R.id.agora_voice_speaker_tv) {
            if (speakerOn) {
                presenter.disableSpeaker();
            } else {
                presenter.enableSpeaker();
            }
        } else if (id == R.id.agora_voice_host_mode_tv) {
            AgoraManager.getInstance().setForceMuted(!hostMode);
        } else if (id == R.id.agora_voice_hangup_iv) {
            presenter.confirmLeave();
        }
    }

    private void onMicClick() {
        if (!presenter.isMeetingReady()) {
            ToastUtils.showToast(activity, R.string.voicemeeting_not_ready);
            return;
        }
        // In host-speak mode a member with a closed mic asks the host instead of opening it.
        if (hostMode && !presenter.isCurrentUserHost() && !micOpen) {
            AgoraManager.getInstance().applySpeaking(!handUp);
            presenter.onHandUpChanged(!handUp);
            return;
        }
        if (micOpen) {
            presenter.muteLocalAudio();
        } else {
            presenter.unmuteLocalAudio();
        }
    }

    /**
     * The user tapped their own tile: the same as the mic button.
     */
    public void handleSelfSpeakRequest() {
        onMicClick();
    }

    public void refreshState() {
        setMicOpen(!AgoraManager.getInstance().isMuted());
        setSpeakerEnabled(AgoraManager.getInstance().isSpeakerEnabled());
    }

    public void setMeetingMode(boolean meetingMode) {
        this.meetingMode = meetingMode;
        hostModeView.setVisibility(meetingMode && presenter.isCurrentUserHost() ? View.VISIBLE : View.GONE);
    }

    public void setHostMode(boolean hostMode) {
        this.hostMode = hostMode;
        hostModeView.setSelected(hostMode);
        if (!hostMode) {
            setHandUp(false);
        }
    }

    public void setMicOpen(boolean open) {
        this.micOpen = open;
        micView.setSelected(open);
        micView.setText(open ? R.string.voicemeeting_mic_on : R.string.voicemeeting_mic_off);
        if (open) {
            handUp = false;
        }
    }

    public void setSpeakerEnabled(boolean enabled) {
        this.speakerOn = enabled;
        speakerView.setSelected(enabled);
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
        if (!micOpen) {
            micView.setText(handUp ? R.string.voicemeeting_hand_up_cancel : R.string.voicemeeting_mic_off);
        }
    }

    /**
     * Nothing of the panel takes the back key.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void onDestroy() {
        micView.setOnClickListener(null);
        speakerView.setOnClickListener(null);
    }
}
