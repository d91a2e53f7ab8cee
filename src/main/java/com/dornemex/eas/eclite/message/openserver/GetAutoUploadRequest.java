package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks whether my screenshots are sent automatically, and whether only on Wi-Fi.
 */
public class GetAutoUploadRequest extends NetRequest {

    @Override
    public void initRequest() {
        setMethod("GET");
        setUrl(7, "xuntong/ecLite/convers/screenshot/getAutoUpload.action");
    }
}
