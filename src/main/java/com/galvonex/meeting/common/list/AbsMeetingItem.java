package com.galvonex.meeting.common.list;

import android.os.SystemClock;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galvonex.meeting.common.join.IJoinMeeting;

import java.io.Serializable;

/**
 * One ongoing meeting in the banner and the meeting list; the elapsed time keeps counting from the
 * server's duration at load time.
 */
public abstract class AbsMeetingItem implements Serializable {

    private final long loadedAt = SystemClock.elapsedRealtime();

    public abstract String getAvatar();

    public abstract String getCreatorName();

    public abstract String getRoomId();

    public abstract IJoinMeeting getJoinMeetingImpl();

    public abstract int getNum();

    @DrawableRes
    public abstract int getIcon();

    public abstract String getTitle();

    /**
     * Milliseconds the meeting had run when it was loaded.
     */
    public abstract long getServerDuration();

    public abstract boolean isMeeting();

    @ColorRes
    public abstract int getTextColor();

    /**
     * Milliseconds the meeting has run until now.
     */
    public long getDuration() {
        return getServerDuration() + SystemClock.elapsedRealtime() - loadedAt;
    }
}
