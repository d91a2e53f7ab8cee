package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Stores my screenshot sending settings ("1"/"0").
 */
public class SetAutoUploadRequest extends NetRequest {
    private String autoUpload;
    private String autoUploadInWifi;

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(7, "xuntong/ecLite/convers/screenshot/setAutoUpload.action");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("autoUpload", autoUpload).add("autoUploadInWifi", autoUploadInWifi).build();
    }

    public void setAutoUpload(String autoUpload) {
        this.autoUpload = autoUpload;
    }

    public void setAutoUploadInWifi(String autoUploadInWifi) {
        this.autoUploadInWifi = autoUploadInWifi;
    }
}
