// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses the tracks a player renders; a single audio file has one.
 */
public abstract class TrackSelector {
}
