// Stands in for the iFlytek speech SDK's SpeechRecognizer (com.iflytek.cloud), which is not served:
// a plain stand-in with no speech cloud behind it. It keeps its parameters and its listening state;
// a started session begins and then ends with "no speech" (error 10118), as the SDK does when it
// hears nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listening) {
                    listening = false;
                    listener.onError(new SpeechError(10118, "no speech"));
                }
            }
        }, 1500);
        return 0;
    }

    public void stopListening() {
        if (listening) {
            listening = false;
            listener.onEndOfSpeech();
        }
    }

    public boolean destroy() {
        listening = false;
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
