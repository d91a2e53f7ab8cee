// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * Constants of the player.
 */
public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
