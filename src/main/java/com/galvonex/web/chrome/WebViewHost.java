/*
 * Contract for the chrome-side host of a web view: it joins controller, activity-result and
 * listener sources with back-press and teardown hooks, and HostFactory creates instances.
 */
package com.galvonex.web.chrome;

import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.web.hybrid.HybridController;
import com.galvonex.web.view.WebIdListener;
import com.galvonex.web.view.WebStateListener;

public interface WebViewHost extends HybridController.ControllerCallback, ActivityResultHandler,
        WebStateListener.StateListenerSource, WebIdListener.IdListenerSource {

    boolean handleBackPress();

    void onDestroy();

    interface HostFactory {
        WebViewHost createController();
    }
}
