package com.galvonex.qrcode;

/**
 * A decoded code: its text, the barcode format name and when it was read.
 */
public class ScanResult {

    private final String text;
    private final String format;
    private final long timestamp;

    public ScanResult(String text, String format, long timestamp) {
        this.text = text;
        this.format = format;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public String getFormat() {
        return format;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
