/*
 * An immutable pair of a hit type and an extra string, describing what lies under a touch point,
 * together with the interface that supplies one.
 */
package com.galvonex.web.view;

public class HitTestResult {
    private String extra;
    /**
     * An empty result keeps 0 and a null extra; 0 is WebView.HitTestResult.UNKNOWN_TYPE, so the
     * long-press menu shows nothing for it.
     */
    private int type = 0;

    private HitTestResult() {
    }

    private HitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public static HitTestResult ofResult(int type, String extra) {
        return new HitTestResult(type, extra);
    }

    public static HitTestResult emptyResult() {
        return new HitTestResult();
    }

    public String getExtra() {
        return this.extra;
    }

    public int getType() {
        return this.type;
    }

    public interface HitTestSource {
        HitTestResult getWebHitTestResult();
    }
}
