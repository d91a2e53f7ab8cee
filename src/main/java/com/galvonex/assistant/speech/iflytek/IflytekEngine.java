/*
 * Implements SpeechEngine on an iFlytek SpeechRecognizer and routes every recogniser event to a
 * ResultListener that wraps the caller's SpeechCallback. The recogniser may be null after
 * creation, so each method checks it first. Push-to-talk and skip-silence settings are split
 * between recogniser parameters and the listener.
 */
package com.galvonex.assistant.speech.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechRecognizer;
import com.galvonex.assistant.speech.SpeechCallback;
import com.galvonex.assistant.speech.SpeechEngine;

public class IflytekEngine implements SpeechEngine {
  private SpeechRecognizer recognizer;

  private ResultListener resultListener;

  public IflytekEngine(Context context, SpeechCallback callback) {
    resultListener = new ResultListener(callback);
    recognizer = SpeechRecognizer.createRecognizer(context, null);
    if (recognizer != null) {
      recognizer.setParameter("vad_bos", "6000");
      recognizer.setParameter("vad_eos", "1500");
    }
    // Applies the default, so results end with a space and asr_ptt is "0" until
    // setPushToTalk(true) is called.
    setPushToTalk(false);
  }

  @Override
  public void destroy() {
    if (recognizer != null) {
      recognizer.destroy();
    }
  }

  @Override
  public void setSkipSilence(boolean skip) {
    if (resultListener != null) {
      resultListener.setSkipSilence(skip);
    }
  }

  /**
   * 设置是否为按住说话
   *
   * @param value true：按住说话，结果不带空格;
   *              false：结果后面带空格
   */
  public void setPushToTalk(boolean value) {
    if (recognizer != null) {
      recognizer.setParameter("asr_ptt", value ? "1" : "0");
    }
    if (resultListener != null) {
      resultListener.setNoSpaces(value);
    }
  }

  @Override
  public boolean isListening() {
    return (recognizer != null && recognizer.isListening());
  }

  /**
   * 设置录音保存路径并开始识别
   *
   * @param audioPath 录音保存路径
   */
  public void startRecording(String audioPath) {
    if (recognizer != null) {
      recognizer.setParameter("asr_audio_path", audioPath);
      // A second call while listening does not restart recognition, though the audio path
      // parameter is still overwritten.
      if (!recognizer.isListening()) {
        recognizer.startListening(resultListener);
      }
    }
  }

  @Override
  public void startListening() {
    this.startRecording(null);
  }

  @Override
  public void stopListening() {
    if (recognizer != null && recognizer.isListening()) {
      if (resultListener != null) {
        // Marking the listener stopped first means a later onError with no gathered text is not
        // reported to the callback.
        resultListener.setStopped(true);
      }
      recognizer.stopListening();
    }
  }
}
