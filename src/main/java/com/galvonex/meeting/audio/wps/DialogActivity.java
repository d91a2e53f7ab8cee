/*
 * A dialog-style screen that asks the user whether to join a file play that another meeting member
 * has shared. onCreate fills the message with the call creator's name, then loadPersonName looks
 * up the sharer from the intent extra in the background and replaces the text when it succeeds.
 * MeetingMessage events received through the event bus either repeat that lookup for a new sharer
 * or close the screen when the remembered sharer stops sharing. The right button checks permission
 * and then joins through WpsSessionManager, while the left one only closes. Bus registration in
 * onCreate is paired with unregistering in onDestroy, which also cancels the lookup.
 */
package com.galvonex.meeting.audio.wps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioResources;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.model.MeetingMessage;
import com.galvonex.meeting.common.provider.MeetingApi;

public class DialogActivity extends MelveNixFragmentActivity implements View.OnClickListener {
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    private int taskId;
    private String mPersonId;

    /**
     * Remembers the id before looking it up, so that a later share-finished event from this person
     * can be matched. An empty or null id changes neither the text nor mPersonId. Each call
     * overwrites taskId, so only the latest lookup can be cancelled.
     */
    private void loadPersonName(String personId) {
        if (TextUtils.isEmpty(personId)) return;
        mPersonId = personId;
        taskId = AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
            // Written by run on the background side and read by onSuccess.
            PersonDetail personDetail;

            @Override
            public void run(Object obj) throws AbsException {
                personDetail = MeetingApi.getInstance().getPersonService().getPerson(mPersonId);
            }

            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSuccess(Object object) {
                // A missing person or name keeps whatever text is already shown.
                if (personDetail != null && personDetail.name != null) {
                    String message = String.format(getString(AudioResources.VoiceMeetingStrings.ext_312), personDetail.name);
                    contentView.setText(message);
                }
            }

            @Override
            public void onFailure(Object object, AbsException e) {
            }
        });
    }

    @Subscribe
    public void onBrocastEvent(final MeetingMessage event) {
        // Moves the handling onto the UI thread because it changes views and may call finish().
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String key = event.getCreateBy();
                if (event.isFileShare()) {
                    loadPersonName(key);
                } else if (event.isFileShareFinished() && key != null && key.equals(mPersonId)) {
                    // Drops the stored session for the current channel, so a later joinPlay finds
                    // nothing to join for this ended share.
                    WpsSessionManager.getInstance().removePlayInfo(AgoraManager.getInstance().getChannelId());
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == AudioResources.id.mydialog_btn_left) {
            FileTrackUtils.trackEvent("fileshare_messagebox_cancel");
        } else if (i == AudioResources.id.mydialog_btn_right) {
            FileTrackUtils.trackEvent("fileshare_messagebox_join");
            // When permission is missing, checkPermission shows its own dialog whose buttons
            // finish this activity (true is passed), so the screen is not finished here.
            if (!WpsSessionManager.checkPermission(this, true)) {
                return;
            }
            WpsSessionManager.getInstance().joinPlay();
        } else {
            // Clicks from any other view leave the dialog open.
            return;
        }
        // Reached after a cancel and after a join attempt.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AudioResources.layout.mydialog_btn_normal);
        EventBus.register(this);
        contentView = (TextView) findViewById(AudioResources.id.mydialog_content);
        leftButton = (TextView) findViewById(AudioResources.id.mydialog_btn_left);
        rightButton = (TextView) findViewById(AudioResources.id.mydialog_btn_right);
        View title = findViewById(AudioResources.id.mydialog_title);
        title.setVisibility(View.GONE);
        leftButton.setText(AudioResources.VoiceMeetingStrings.btn_dialog_cancel);
        rightButton.setText(AudioResources.VoiceMeetingStrings.btn_dialog_ok);
        // Fallback name used when the creator lookup returns null.
        String v = getString(AudioResources.VoiceMeetingStrings.ext_56);
        PersonDetail personDetail = MeetingApi.getInstance().getPersonService().getPerson(AgoraManager.getInstance().getCallCreator());
        if (personDetail != null) {
            v = personDetail.name;
        }
        // This text can later be replaced by the sharer's name from loadPersonName.
        contentView.setText(String.format(getString(AudioResources.VoiceMeetingStrings.ext_57), v));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra gives null, and loadPersonName ignores null.
        loadPersonName(intent.getStringExtra("share_file_person_id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Cancels the most recent name lookup by its task id.
        AsyncExecutor.getInstance().getTaskManager().cancel(taskId, true);
    }
}
