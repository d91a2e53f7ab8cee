package com.dornemex.xuntong.lightapp.runtime.sa.host;

import com.dornemex.xuntong.lightapp.runtime.sa.context.JsContext;

/**
 * The web view that hosts a light app: the page that JS calls come from, with its current url.
 */
public interface HybridHost extends JsContext {

    String getUrl();
}
