package com.galvonex.assistant.speech.iflytek;

import static org.junit.Assert.assertEquals;

import com.galvonex.assistant.speech.SpeechCallback;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * How the assistant assembles what the recognizer heard: later segments replace the ones they
 * correct ("rpl"), the last result ends the sentence, and an error after words were heard still
 * delivers them while "no speech" and errors after a deliberate stop are not reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultListenerTest {

    private final List<String> events = new ArrayList<>();
    private final ResultListener listener = new ResultListener(new SpeechCallback() {
        @Override
        public void onVolumeChanged(float percent) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            events.add("end");
        }

        @Override
        public void onResult(String tag, boolean isLast, String content) {
            events.add((isLast ? "last:" : "part:") + content);
        }

        @Override
        public void onError(String code, String description) {
            events.add("error:" + code);
        }
    });

    private static RecognizerResult result(int sn, String pgs, String range, String text) {
        return new RecognizerResult("{\"sn\":" + sn + ",\"pgs\":\"" + pgs + "\"" + (range == null ? "" : ",\"rg\":" + range)
                + ",\"ws\":[{\"cw\":[{\"w\":\"" + text + "\"}]}]}");
    }

    @Test
    public void correctedSegmentsMakeTheSentence() {
        listener.onBeginOfSpeech();
        listener.onResult(result(1, "apd", null, "what is"), false);
        listener.onResult(result(2, "apd", null, "the whether"), false);
        listener.onResult(result(3, "rpl", "[2,2]", "the weather today"), false);
        listener.onResult(result(4, "apd", null, ""), true);
        assertEquals("part:what is the weather today", events.get(2));
        assertEquals("last:what is the weather today", events.get(3));
        assertEquals("end", events.get(4));
    }

    @Test
    public void errorsReportHeardWordsButNotSilenceOrAStop() {
        listener.onBeginOfSpeech();
        listener.onError(new SpeechError(10118, "no speech"));
        listener.onBeginOfSpeech();
        listener.onResult(result(1, "apd", null, "call Ann"), false);
        listener.onError(new SpeechError(20001, "network"));
        listener.onBeginOfSpeech();
        listener.setStopped(true);
        listener.onError(new SpeechError(20001, "network"));
        listener.onBeginOfSpeech();
        listener.onError(new SpeechError(20001, "network"));
        assertEquals("[end, part:call Ann, last:call Ann, end, end, error:20001, end]", events.toString());
    }
}
