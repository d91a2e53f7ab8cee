package com.galvonex.web.request;

import com.galvonex.web.request.model.CsPubAppModel;

/**
 * Receives a light app's customer-service setup; nothing is called when the request fails.
 */
public abstract class CsPubAppCallback {

    protected abstract void onResult(CsPubAppModel model);
}
