package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records a voice message into an AMR file. Recording type 4 would also send the audio to the
 * speech recognizer, which is not part of this build, so no text is reported.
 */
public class VoiceManager {

    private MediaRecorder recorder;
    private VoiceCallback callback;
    private String fileName;
    private boolean recording;

    public VoiceManager(Context context) {
    }

    public void startRecord(int type, VoiceCallback callback, String directory) {
        this.callback = callback;
        new File(directory).mkdirs();
        fileName = UUID.randomUUID().toString() + ".amr";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(directory + File.separator + fileName);
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException("cannot record", e);
        }
    }

    /**
     * 0 to 100, from the loudest level since the last call.
     */
    public int getVolumeLevel() {
        if (recorder == null || !recording) {
            return 0;
        }
        return Math.min(100, recorder.getMaxAmplitude() * 100 / 32767);
    }

    /**
     * Ends the recording; with save the file is handed to the callback, otherwise it is dropped.
     */
    public void stopRecording(boolean save) {
        if (recorder == null) {
            return;
        }
        try {
            if (recording) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // too short to have written any audio
            save = false;
        }
        recorder.release();
        recorder = null;
        recording = false;
        if (callback != null) {
            callback.onSaved(save ? fileName : null, false, 0);
        }
    }

    public void stop(boolean save) {
        stopRecording(save);
    }
}
