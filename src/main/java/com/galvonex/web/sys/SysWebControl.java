package com.galvonex.web.sys;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.galvonex.web.view.AbstractWebControl;
import com.galvonex.web.view.WebViewSettings;

/**
 * The light app web control on the framework WebView.
 */
public class SysWebControl extends AbstractWebControl<SysWebView, SysWebViewClient, SysChromeClient> {

    public SysWebControl(Activity activity, @NonNull SysWebView webView) {
        super(activity, webView);
    }

    @Override
    protected void bindClients(SysWebView webView, SysWebViewClient webViewClient, SysChromeClient clientCallback) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(clientCallback);
    }

    @Override
    protected WebViewSettings createSettings(SysWebView webView) {
        return new SysWebSettings(webView);
    }

    @Override
    protected SysChromeClient createClientCallback() {
        return new SysChromeClient(mActivity);
    }

    @Override
    protected SysWebViewClient createWebClient() {
        return new SysWebViewClient(mActivity);
    }
}
