package com.galvonex.web.request.model;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A light app's customer-service setup: whether one is configured, how it opens (2 = open the
 * event data as a link or page, otherwise chat with the service account) and the account.
 */
public class CsPubAppModel {

    private boolean fConfig;
    private int fUseService;
    private String fEventData;
    private PersonDetail fSerPubPersonDetail;

    public boolean isfConfig() {
        return fConfig;
    }

    public int getfUseService() {
        return fUseService;
    }

    public String getfEventData() {
        return fEventData;
    }

    public PersonDetail getfSerPubPersonDetail() {
        return fSerPubPersonDetail;
    }
}
