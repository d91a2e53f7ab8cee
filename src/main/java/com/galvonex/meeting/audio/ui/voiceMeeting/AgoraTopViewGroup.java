package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;

import java.util.Locale;

/**
 * The voice meeting's top bar: title, running time, a tip line, the share-file button and the share
 * state line (0 nothing, 1 file submitted (tap cancels), 2 file ready (tap shares), 3 sharing my file
 * (tap opens with controls), 4 someone else shares (tap opens)).
 */
public class AgoraTopViewGroup implements View.OnClickListener {

    public interface ActionListener {
        void onAction(int state);
    }

    private final AgoraVoiceMeetingPresenter presenter;
    private final TextView titleView;
    private final TextView durationView;
    private final TextView tipView;
    private final TextView shareStateView;
    private final View shareFileView;
    private ActionListener actionListener;
    private long elapsedMillis;
    private int shareState;
    private boolean sharing;
    private boolean host;

    public AgoraTopViewGroup(AgoraVoiceActivity activity, AgoraVoiceMeetingPresenter presenter, XVoiceGroup voiceGroup) {
        this.presenter = presenter;
        titleView = (TextView) activity.findViewById(R.id.agora_voice_title_tv);
        durationView = (TextView) activity.findViewById(R.id.agora_voice_duration_tv);
        tipView = (TextView) activity.findViewById(R.id.agora_voice_tip_tv);
        shareStateView = (TextView) activity.findViewById(R.id.agora_voice_share_state_tv);
        shareFileView = activity.findViewById(R.id.agora_voice_share_iv);
        shareStateView.setOnClickListener(this);
        shareFileView.setOnClickListener(this);
        activity.findViewById(R.id.agora_voice_minimize_iv).setOnClickListener(this);
        if (voiceGroup != null) {
            titleView.setText(voiceGroup.title);
            setDuration(voiceGroup.duration);
        }
        setShareState(0, "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agora_voice_minimize_iv) {
            presenter.checkAlertAndExit();
        } else if (id == R.id.agora_voice_share_iv) {
            presenter.onShareFileClick();
        } else if (id == R.id.agora_voice_share_state_tv && actionListener != null && shareState != 0) {
            actionListener.onAction(shareState);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public void setDuration(long durationMillis) {
        elapsedMillis = durationMillis;
        long seconds = durationMillis / 1000;
        durationView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    /**
     * Seconds the meeting has run.
     */
    public long getElapsedTime() {
        return elapsedMillis / 1000;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setMeetingMode(boolean meetingMode) {
        shareFileView.setVisibility(meetingMode ? View.VISIBLE : View.GONE);
    }

    public void setHostMode(boolean hostMode) {
        titleView.setSelected(hostMode);
    }

    public void setMemberCountReached(boolean reached) {
        shareFileView.setEnabled(reached || host);
    }

    /**
     * A WPS play started (with who shares) or ended.
     */
    public void setShareStatus(boolean sharing, String sharePersonId) {
        this.sharing = sharing;
        shareFileView.setSelected(sharing);
    }

    public void setShareState(int state, String msg) {
        this.shareState = state;
        sharing = state == 3 || state == 4;
        shareFileView.setSelected(sharing);
        switch (state) {
            case 1:
                shareStateView.setText(R.string.ppt_file_converting);
                break;
            case 2:
                shareStateView.setText(R.string.ppt_file_ready);
                break;
            case 3:
                shareStateView.setText(R.string.ppt_my_sharing);
                break;
            case 4:
                shareStateView.setText(CollectionUtils2.formatString(R.string.ppt_xx_sharing, msg));
                break;
            default:
                shareStateView.setText("");
                break;
        }
        shareStateView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
    }

    public boolean isSharing() {
        return sharing;
    }

    /**
     * The host's screen is up: the host is reminded that files can be shared.
     */
    public void onHostAttached() {
        shareFileView.setVisibility(View.VISIBLE);
    }

    public void onDestroy() {
        actionListener = null;
    }
}
