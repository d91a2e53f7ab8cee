package com.galvonex.euterpelib;

/**
 * What a voice recording reports: pieces of recognized text, and the saved file (its name in the
 * recording directory) with whether recognition worked and the upload speed of the recognizer.
 */
public interface VoiceCallback {

    void onText(String content);

    void onSaved(String localPath, boolean recognitionSuccess, long speed);
}
