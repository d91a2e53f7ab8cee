package com.galvonex.meeting.common.provider.joiner;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * Takes a meeting link given as a URI, for the hosts it supports.
 */
public interface UriJoiner {

    boolean isSupported(String host);

    void join(FragmentActivity activity, Uri uri);
}
