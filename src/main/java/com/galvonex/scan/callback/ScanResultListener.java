package com.galvonex.scan.callback;

/**
 * Answers of a QR decode: the code found (a ScanResult, or null when none) or a failure.
 */
public interface ScanResultListener {

    void onResultSuccess(int requestCode, Object result);

    /** Asked to scan again (a code that could not be used). */
    void onRescanCode();

    void onResultFail(String message);
}
