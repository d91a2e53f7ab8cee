package com.galvonex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Before runtime permissions the only way to know whether recording is allowed is to try: a
 * short start of the microphone tells whether it works.
 */
public class PermissionChecker {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public static void check(PermissionCallback callback) {
        boolean granted = false;
        AudioRecord record = null;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 1024));
            record.startRecording();
            granted = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
        } catch (Exception e) {
            granted = false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
        callback.onResult(granted);
    }
}
