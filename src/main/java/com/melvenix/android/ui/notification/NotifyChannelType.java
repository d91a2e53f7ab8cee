/*
 * Channel ids for each notification category, each with a sound URI that callers may set.
 * ChannelNotifier reads the URI when it registers the channel, so it must be set before that
 * notifier is built.
 */
package com.melvenix.android.ui.notification;

import android.net.Uri;

public enum NotifyChannelType {

    COMMON("yzj_notification_channel_common"),
    UPDATE_APP("yzj_notification_channel_update_app_silent"),
    MEETING_TIMEOUT("yzj_notification_channel_meeting_timeout"),
    MEETING_RING("yzj_notification_channel_meeting_ring"),
    MEETING_ING("yzj_notification_channel_meeting_ing");

    String value;
    Uri soundUri;

    NotifyChannelType(String value) {
        this.value = value;
    }

    public Uri getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(Uri soundUri) {
        this.soundUri = soundUri;
    }

    public String getValue() {
        return value;
    }
}
