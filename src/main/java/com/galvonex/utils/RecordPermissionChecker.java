package com.galvonex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Tells whether the microphone can really record: some systems grant the permission but give no audio.
 */
public class RecordPermissionChecker {

    public interface Callback {
        void onResult(boolean isOk);
    }

    public static void check(Callback callback) {
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        boolean ok;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 1024));
            ok = record.getState() == AudioRecord.STATE_INITIALIZED;
            if (ok) {
                record.startRecording();
                ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
                record.stop();
            }
        } catch (Exception e) {
            ok = false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
        callback.onResult(ok);
    }
}
