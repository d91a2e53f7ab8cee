/*
 * Abstracts a speech recogniser's start, stop, destroy and silence-skipping controls.
 */
package com.galvonex.assistant.speech;

public interface SpeechEngine {

  void startListening();

  void stopListening();

  void destroy();

  void setSkipSilence(boolean skip);

  boolean isListening();
}
