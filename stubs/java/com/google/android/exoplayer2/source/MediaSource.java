// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

/**
 * Media a player can prepare.
 */
public interface MediaSource {
}
