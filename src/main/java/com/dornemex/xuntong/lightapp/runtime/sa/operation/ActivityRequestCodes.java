/*
 * Hands out request codes for Activity results, each one taken from a shared counter that counts
 * down from 40000. Each field reads the counter and then decrements it. Java runs static
 * initializers in the order they appear in the source, so the position of a field fixes its value.
 * As a result, adding or removing a field in the middle changes the code of every field after it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * {@link android.app.Activity}请求码管理
 */
public class ActivityRequestCodes {
    /**
     * Starts at 40000 and ends at 39957 once all 43 fields are set. requestCode01 gets 40000 and
     * requestCode02 gets 39999. requestCodeCameraCapture is the 38th field, so it gets 40000 - 37
     * = 39963, and requestCode43 gets 39958.
     */
    private static int requestCodeCounter = 40000;

    /**
     * These fields are not compile-time constants because their initializer reads a mutable field,
     * so they cannot be used as switch case labels; compare them with if statements instead.
     */
    public static final int requestCode01 = requestCodeCounter--;
    public static final int requestCode02 = requestCodeCounter--;
    public static final int requestCode03 = requestCodeCounter--;
    public static final int requestCode04 = requestCodeCounter--;
    public static final int requestCode05 = requestCodeCounter--;
    public static final int requestCode06 = requestCodeCounter--;
    public static final int requestCode07 = requestCodeCounter--;
    public static final int requestCode08 = requestCodeCounter--;
    public static final int requestCode09 = requestCodeCounter--;
    public static final int requestCode10 = requestCodeCounter--;
    public static final int requestCode11 = requestCodeCounter--;
    public static final int requestCode12 = requestCodeCounter--;
    public static final int requestCode13 = requestCodeCounter--;
    public static final int requestCode14 = requestCodeCounter--;
    public static final int requestCode15 = requestCodeCounter--;
    public static final int requestCode16 = requestCodeCounter--;
    public static final int requestCode17 = requestCodeCounter--;
    public static final int requestCode18 = requestCodeCounter--;
    public static final int requestCode19 = requestCodeCounter--;
    public static final int requestCode20 = requestCodeCounter--;
    public static final int requestCode21 = requestCodeCounter--;
    public static final int requestCode22 = requestCodeCounter--;
    public static final int requestCode23 = requestCodeCounter--;
    public static final int requestCode24 = requestCodeCounter--;
    public static final int requestCode25 = requestCodeCounter--;
    public static final int requestCode26 = requestCodeCounter--;
    public static final int requestCode27 = requestCodeCounter--;
    public static final int requestCode28 = requestCodeCounter--;
    public static final int requestCode29 = requestCodeCounter--;
    public static final int requestCode30 = requestCodeCounter--;
    public static final int requestCode31 = requestCodeCounter--;
    public static final int requestCode32 = requestCodeCounter--;
    public static final int requestCode33 = requestCodeCounter--;
    public static final int requestCode34 = requestCodeCounter--;
    public static final int requestCode35 = requestCodeCounter--;
    public static final int requestCode36 = requestCodeCounter--;
    public static final int requestCode37 = requestCodeCounter--;
    public static final int requestCodeCameraCapture = requestCodeCounter--;
    public static final int requestCode39 = requestCodeCounter--;
    public static final int requestCode40 = requestCodeCounter--;
    public static final int requestCode41 = requestCodeCounter--;
    public static final int requestCode42 = requestCodeCounter--;
    public static final int requestCode43 = requestCodeCounter--;
}
