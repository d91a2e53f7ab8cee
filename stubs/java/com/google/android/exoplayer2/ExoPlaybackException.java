// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * A failure while loading or playing.
 */
public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
