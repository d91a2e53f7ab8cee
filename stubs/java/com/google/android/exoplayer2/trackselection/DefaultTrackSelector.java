// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/**
 * Takes the one track of the media.
 */
public class DefaultTrackSelector extends TrackSelector {
}
