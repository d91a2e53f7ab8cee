package com.galvonex.meeting.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.renhe.yzj.R;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.live.unify.LiveMeetingCreator;
import com.galvonex.meeting.module.dispatch.LinkDispatcher;
import com.galvonex.meeting.video.impl.VideoCreateImpl;

/**
 * Entry for meeting links: a link whose host a meeting type handles (join, create, reservation) goes
 * to that handler; otherwise the "type" query parameter picks the meeting creator, and the screen
 * finishes once creation completes or nothing applies.
 */
public class MeetingSchemeActivity extends MelveNixFragmentActivity {
    public static void launch(Context context, Intent intent) {
        // Copies the caller's intent so its data and extras reach this activity without changing
        // the caller's object.
        Intent i = new Intent(intent);
        i.setClass(context, MeetingSchemeActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_scheme);
        // Tapping the screen dismisses this pass-through activity.
        findViewById(R.id.act_meeting_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        // join, create and reservation links go to the meeting types' link handlers
        if (LinkDispatcher.dispatchUri(uri.getHost(), this, uri)) {
            return;
        }
        // A missing or empty type falls back to "1", so an untyped link creates an audio meeting.
        String type = uri.getQueryParameter("type");
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }
        AbsCreateMeetingImpl impl = null;
        switch (type) {
            case "1":
                impl = new AudioMeetingCreator();
                break;
            case "2":
                impl = new LiveMeetingCreator();
                break;
            case "3":
                impl = new VideoCreateImpl();
                break;
        }
        // Any type other than "1", "2" or "3" leaves no creator, and the activity just closes.
        if (impl == null) {
            finish();
            return;
        }
        impl.setCallback(new AbsCreateMeetingImpl.Callback() {
            @Override
            public void onComplete() {
                finish();
            }
        });
        impl.start(this, uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
