package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;

/**
 * A hosting web view that runs work on its UI thread.
 */
public interface PostableView extends HybridHost {

    boolean post(Runnable action);
}
