// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): only the members the app uses; playback through android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/**
 * The standard formats; MediaPlayer does the parsing here.
 */
public class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory setConstantBitrateSeekingEnabled(boolean enabled) {
        return this;
    }
}
