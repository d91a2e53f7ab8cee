// Stand-in for the WPS Office shareplay SDK (cn.wps.moffice.shareplay), which is not served by Maven Central.
package cn.wps.moffice.shareplay.exception;

public class ShareplayException extends Exception {

    public ShareplayException(String message) {
        super(message);
    }
}
