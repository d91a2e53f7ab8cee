package com.galvonex.scan.callback;

/**
 * Answers of a QR job: the decoded code (a ScanResult, null when none was found) with code 0, or
 * a message when the job handled a code.
 */
public interface ScanCallback {

    void onScanResult(int code, Object data);

    void onMessage(String message);
}
