package com.melvenix.android.recordediter;

/**
 * Outcome of a voice recording: the local id (file name in the recording folder), its length in
 * seconds, format and size in bytes; or why it failed (also when cancelled).
 */
public interface RecordEditerListener {

    void onRecordFinished(String localPath, long duration, String name, long lengthOfBytes);

    void onRecordFailed(String error);
}
