// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * Hands play, pause and seek requests to the player.
 */
public class DefaultControlDispatcher {

    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        return true;
    }

    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
        return true;
    }
}
