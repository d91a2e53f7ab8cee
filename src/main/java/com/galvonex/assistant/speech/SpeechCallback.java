/*
 * Receives volume, speech start and end, recognised text, and error reports from a speech engine.
 */
package com.galvonex.assistant.speech;

public interface SpeechCallback {
  void onVolumeChanged(float percent);

  void onBeginOfSpeech();

  void onEndOfSpeech();

  void onResult(String tag, boolean isLast, String content);

  void onError(String code, String description);
}
