package com.galvonex.web.sys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvonex.web.client.BaseWebViewClient;
import com.galvonex.web.client.CachedWebViewClient;
import com.galvonex.web.client.WebResourceInterceptor;

/**
 * The framework WebViewClient: hands every page event and resource request to the engine-neutral
 * CachedWebViewClient.
 */
public class SysWebViewClient extends WebViewClient implements WebResourceInterceptor.InterceptorProvider {

    private final CachedWebViewClient<WebView> client;

    public SysWebViewClient(Activity activity) {
        client = new CachedWebViewClient<>(activity, false);
    }

    @Override
    public WebResourceInterceptor createInterceptor() {
        return client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return client.shouldOverrideUrl(view, url, view.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return client.shouldOverrideUrl(view, request.getUrl().toString(), view.getUrl());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        client.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        client.onPageDone(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        client.handleLoadResource(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = client.interceptRequest(WebResourceResponse.class,
                request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = client.interceptUrlRequest(WebResourceResponse.class, url);
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        client.onReceivedError(view.getUrl(), error.getErrorCode(), request.getUrl().toString(),
                request.isForMainFrame(), true);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        client.reportError(request.getUrl(), errorResponse.getStatusCode());
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        client.showSslErrorDialog(view.getContext(), error.getUrl(), error.getPrimaryError(),
                new BaseWebViewClient.SslErrorCallback() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                });
    }
}
