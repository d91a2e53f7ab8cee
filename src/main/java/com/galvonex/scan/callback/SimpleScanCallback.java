package com.galvonex.scan.callback;

/**
 * A ScanCallback that ignores every answer; override what is needed.
 */
public class SimpleScanCallback implements ScanCallback {

    @Override
    public void onScanResult(int code, Object data) {
    }

    @Override
    public void onMessage(String message) {
    }
}
