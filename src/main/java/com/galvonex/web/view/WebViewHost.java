/*
 * Joins posting, sizing, navigation and hit testing into the single type that SampleWebView casts
 * both engine views to.
 */
package com.galvonex.web.view;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.PostableView;

public interface WebViewHost extends PostableView, WebSizeable, WebViewNavigator, HitTestResult.HitTestSource {
}
