/*
 * Handles join links: a URI with a matching host is turned into a join call on a new
 * AudioMeetingJoiner for the channel named in the link.
 */
package com.galvonex.meeting.audio.handler;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvonex.meeting.audio.unify.AudioMeetingJoiner;
import com.galvonex.meeting.common.provider.joiner.UriJoiner;
import com.galvonex.meeting.common.join.IJoinMeeting;

public class JoinMeetingUriHandler implements UriJoiner {


    @Override
    public void join(FragmentActivity context, Uri uri) {
        // getQueryParameter returns null when the link has no channelId, and that null is passed
        // to the joiner.
        String channelId = uri.getQueryParameter("channelId");
        new AudioMeetingJoiner().join(context, channelId, IJoinMeeting.FromType.MSG);
    }

    @Override
    public boolean isSupported(String host) {
        // Both host spellings are compared case-sensitively.
        return TextUtils.equals(host, "joinvoicemeeting") || TextUtils.equals(host, "voiceMeeting");
    }
}
