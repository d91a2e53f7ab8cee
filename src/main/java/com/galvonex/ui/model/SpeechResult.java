package com.galvonex.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognizer result as the speech SDK's JSON: segment number "sn", "pgs" ("apd" append,
 * "rpl" replace the segments in "rg"), and the words in "ws"[].cw[].w.
 */
public class SpeechResult {
    private int sn;
    private String pgs;
    private List<Integer> rg;
    private List<Word> ws;

    public int getSegmentNo() {
        return sn;
    }

    public String getPgs() {
        return pgs;
    }

    public List<Integer> getReplaceRange() {
        return rg;
    }

    /** The recognized text of this result. */
    public String getContent() {
        StringBuilder text = new StringBuilder();
        for (Word word : ws == null ? new ArrayList<Word>() : ws) {
            if (word.cw != null && !word.cw.isEmpty()) {
                text.append(word.cw.get(0).w);
            }
        }
        return text.toString();
    }

    static class Word {
        List<Candidate> cw;
    }

    static class Candidate {
        String w;
    }
}
