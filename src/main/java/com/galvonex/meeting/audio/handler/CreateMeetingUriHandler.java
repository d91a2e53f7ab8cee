/*
 * Routes URIs whose host is exactly "createvoicemeeting" to a new AudioMeetingCreator, which
 * creates a voice meeting from the whole URI.
 */
package com.galvonex.meeting.audio.handler;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.provider.joiner.UriJoiner;

public class CreateMeetingUriHandler implements UriJoiner {


    @Override
    public void join(FragmentActivity context, Uri uri) {
            new  AudioMeetingCreator().createFromUri(context,uri);
    }

    @Override
    public boolean isSupported(String host) {
        return TextUtils.equals(host,"createvoicemeeting");
    }
}
