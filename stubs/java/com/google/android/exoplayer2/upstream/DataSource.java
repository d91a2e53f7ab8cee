// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/**
 * Where media bytes come from.
 */
public interface DataSource {

    interface Factory {
    }
}
