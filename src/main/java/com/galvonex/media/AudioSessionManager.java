package com.galvonex.media;

import android.content.Context;
import android.media.AudioManager;

import com.galvonex.config.AppConfig;

/**
 * Holds audio focus for a call or meeting, in communication mode, until release.
 */
public class AudioSessionManager {

    private static final AudioSessionManager instance = new AudioSessionManager();

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    private boolean focused;

    public static AudioSessionManager getInstance() {
        return instance;
    }

    private AudioManager audioManager() {
        return (AudioManager) AppConfig.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns whether the focus was granted.
     */
    public synchronized boolean requestFocus() {
        AudioManager audioManager = audioManager();
        focused = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (focused) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        return focused;
    }

    public synchronized void release() {
        if (!focused) {
            return;
        }
        AudioManager audioManager = audioManager();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.abandonAudioFocus(focusListener);
        focused = false;
    }
}
