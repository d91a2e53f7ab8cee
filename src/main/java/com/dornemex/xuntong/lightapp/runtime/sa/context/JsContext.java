package com.dornemex.xuntong.lightapp.runtime.sa.context;

/**
 * The page a JS call came from (the web view): results and events are sent back to it by loading
 * "javascript:" urls.
 */
public interface JsContext {

    void loadUrl(String url);
}
