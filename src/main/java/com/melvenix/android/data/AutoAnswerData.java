package com.melvenix.android.data;

/**
 * The state of one auto-answer window: whether its call has been answered already, so that only
 * the first incoming call is picked up.
 */
public class AutoAnswerData {

    private static volatile boolean answered;

    public static boolean isAnswered() {
        return answered;
    }

    public static void setAnswered(boolean answered) {
        AutoAnswerData.answered = answered;
    }

    public static void reset() {
        answered = false;
    }
}
