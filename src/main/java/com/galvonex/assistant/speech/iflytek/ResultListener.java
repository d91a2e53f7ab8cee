/*
 * Turns iFlytek recogniser events into SpeechCallback calls and assembles partial results into one
 * running text. Intermediate results are stored by segment number, and the whole text is rebuilt
 * from them each time. The last result is appended and delivered, and then all state is cleared.
 * Errors either flush pending text as a final result or are reported. Volume is scaled and
 * optionally muted until speech starts.
 */
package com.galvonex.assistant.speech.iflytek;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.assistant.speech.SpeechCallback;
import com.galvonex.logsdk.AppLog;
import com.galvonex.ui.model.SpeechResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ResultListener implements RecognizerListener {
  private static final String TAG = "b";
  private boolean speechStarted = false;
  private boolean skipSilence = true;

  private SpeechCallback callback;

  private StringBuilder resultBuilder;

  /**
   * 主动停止识别后不再回调错误
   */
  private boolean stop;

  /**
   * 为true时结果后面不加空格
   */
  private boolean noSpaces;

  /**
   * 保存返回结果的各个片段
   */
  private HashMap<Integer, String> segments = new LinkedHashMap<Integer, String>();

  public ResultListener(SpeechCallback callback) {
    this.callback = callback;
    resultBuilder = new StringBuilder();
  }

  public void setSkipSilence(boolean skip) {
    skipSilence = skip;
  }

  public void setNoSpaces(boolean value) {
    noSpaces = value;
  }

  public void setStopped(boolean value) {
    stop = value;
  }

  @Override
  public void onBeginOfSpeech() {
    stop = false;
    speechStarted = false;
    callback.onBeginOfSpeech();
    resultBuilder.delete(0, resultBuilder.length());
    segments.clear();
  }

  @Override
  public void onEndOfSpeech() {

  }

  @Override
  public void onError(SpeechError error) {
    // Pending text wins over the error: it is delivered as a final result with an empty tag.
    if (!TextUtils.isEmpty(resultBuilder.toString().trim())) {
      callback.onResult("", true, resultBuilder.toString().trim());
    } else if (!(error != null && error.getErrorCode() == 10118) && !stop) {
      String code = error != null ? String.valueOf(error.getErrorCode()) : "1";
      String msg = error != null ? error.getErrorDescription() : "error";
      callback.onError(code, msg);
    }
    callback.onEndOfSpeech();
    resultBuilder.delete(0, resultBuilder.length());
    segments.clear();
  }

  @Override
  public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

  }

  @Override
  public void onResult(RecognizerResult recognizerResult, boolean isLast) {
    AppLog.d(TAG, "onResult: " + (recognizerResult == null ? "null" : recognizerResult.getResultString()) + ";isLast:" + isLast);
    if (recognizerResult != null) {
      SpeechResult resultModel = GsonProvider.getGson()
          .fromJson(recognizerResult.getResultString(), SpeechResult.class);
      String text = resultModel.getContent();
      AppLog.d(TAG, "getContent:" + text);
      List<Integer> sn = resultModel.getReplaceRange();
      String pgs = resultModel.getPgs();
      int segmentNo = resultModel.getSegmentNo();
      if (isLast) {
        // The final piece is appended to the text rebuilt from earlier segments instead of
        // rebuilding it.
        resultBuilder.append(text).append(noSpaces ? "" : " ");
      } else {
        resultBuilder.delete(0, resultBuilder.length());
        // Example: segments {1:"hello", 2:"word"} and a result with pgs "rpl", range [2, 2],
        // segment 3 and text "world" remove key 2 and add key 3, giving "hello world".
        if ("rpl".equals(pgs) && sn != null && sn.size() == 2) {
          for (int i = sn.get(0); i <= sn.get(1); i++) {
            segments.remove(i);
          }
        }
        segments.put(segmentNo, text);
        Iterator<Integer> ite = segments.keySet().iterator();
        while (ite.hasNext()) {
          resultBuilder.append(segments.get(ite.next())).append(noSpaces ? "" : " ");
        }
      }


      if (!TextUtils.isEmpty(resultBuilder.toString().trim())) {
        callback.onResult(resultModel.getContent(), isLast, resultBuilder.toString().trim());
      }
    }
    if(isLast) {
      callback.onEndOfSpeech();
      resultBuilder.delete(0, resultBuilder.length());
      segments.clear();
    }
  }

  @Override
  public void onVolumeChanged(int volume, byte[] bytes) {
    Log.d(TAG, "onVolumeChanged: " + volume);
    if (skipSilence) {
      // Volumes below 8 before the first louder reading are reported as zero. Once speech has
      // started, every value passes through until the next onBeginOfSpeech.
      if (!speechStarted && volume < 8) {
        volume = 0;
      } else {
        speechStarted = true;
      }
    }
    // Scaled against 30, so a volume of 15 becomes 0.5; readings above 30 give values over 1.
    callback.onVolumeChanged(volume / 30f);
  }
}
