package com.galvonex.web.chrome;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.galvonex.web.hybrid.HybridController;
import com.galvonex.web.view.WebIdListener;
import com.galvonex.web.view.WebStateListener;

public interface WebViewHost extends HybridController.ControllerCallback, ActivityResultHandler,
        WebStateListener.WebStateListenerSource, WebIdListener.WebIdListenerSource {

    boolean handleBackPress();

    void onDestroy();

    interface HostFactory {
        WebViewHost createController();
    }
}
