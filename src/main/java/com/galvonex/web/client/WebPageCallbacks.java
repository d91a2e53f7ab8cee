/*
 * Callbacks a page client takes from its owner: a page load listener, the app id, update events
 * and the hybrid controller.
 */
package com.galvonex.web.client;

import com.melvenix.android.ui.model.BaseUpdateModel;
import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.galvonex.web.hybrid.HybridController;

public interface WebPageCallbacks extends BaseUpdateModel.UpdateListener, HybridController.ControllerCallback {
    void setPageListener(PageLoadListener listener);

    void setAppId(String appId);
}
