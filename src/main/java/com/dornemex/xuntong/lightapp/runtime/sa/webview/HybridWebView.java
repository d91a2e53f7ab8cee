package com.dornemex.xuntong.lightapp.runtime.sa.webview;

/**
 * A web view that carries the light app bridge: its own "xuntong:" links are bridge calls and
 * the bridge script is put into each page it finishes.
 */
public interface HybridWebView extends PostableView {
}
