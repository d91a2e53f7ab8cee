package com.galvonex.meeting.audio.ui.remindCall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.adapter.RemindPersonAdapter;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.request.MeetingStringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The invited people who have not joined the voice meeting yet, with reminders by message and by
 * phone.
 */
public class VoiceRemindActivity extends Activity implements View.OnClickListener {

    private static final String EXTRA_GROUP = "xcallgroup";
    private static final String EXTRA_JOINED = "joined";
    private static final String EXTRA_INVITED = "invited";

    private XVoiceGroup voiceGroup;

    public static void start(Activity activity, XVoiceGroup group, ArrayList<String> joinedAccounts, List<String> invitedAccounts) {
        Intent intent = new Intent(activity, VoiceRemindActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putStringArrayListExtra(EXTRA_JOINED, joinedAccounts);
        intent.putStringArrayListExtra(EXTRA_INVITED, invitedAccounts == null ? new ArrayList<String>() : new ArrayList<>(invitedAccounts));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_remind);
        voiceGroup = (XVoiceGroup) getIntent().getSerializableExtra(EXTRA_GROUP);
        List<String> waiting = getIntent().getStringArrayListExtra(EXTRA_INVITED);
        waiting.removeAll(getIntent().getStringArrayListExtra(EXTRA_JOINED));
        List<PersonDetail> persons = MeetingApi.getInstance().getPersonService().getPersons(waiting);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.voice_remind_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RemindPersonAdapter(this, persons));
        findViewById(R.id.voice_remind_msg_tv).setOnClickListener(this);
        findViewById(R.id.voice_remind_phone_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MeetingStringCallback callback = new MeetingStringCallback() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                ToastUtils.showToast(VoiceRemindActivity.this, R.string.voicemeeting_notify_success);
                finish();
            }
        };
        if (v.getId() == R.id.voice_remind_msg_tv) {
            AudioRequest.notifyByMessage(voiceGroup.channelId, callback);
        } else if (v.getId() == R.id.voice_remind_phone_tv) {
            AudioRequest.notifyByPhone(voiceGroup.channelId, callback);
        }
    }
}
