package com.galvonex.web.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.HybridWebView;
import com.galvonex.web.view.WebScrollListener;
import com.galvonex.web.view.WebViewHost;

/**
 * The framework WebView as the light app host: content size, scroll reports and hit tests in the
 * engine-neutral forms.
 */
public class SysWebView extends WebView implements WebViewHost, HybridWebView {

    private WebScrollListener scrollListener;

    public SysWebView(Context context) {
        super(context);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWebResize() {
        requestLayout();
    }

    @Override
    public int getWebHeight() {
        return getHeight();
    }

    @Override
    public int getWebWidth() {
        return getWidth();
    }

    @Override
    public void setWebViewScrollChangedListener(WebScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            int maxYOfPage = (int) (getContentHeight() * getScale()) - getHeight();
            scrollListener.onScrollChanged(l, t, oldl, oldt, maxYOfPage);
        }
    }

    @Override
    public com.galvonex.web.view.HitTestResult getWebHitTestResult() {
        WebView.HitTestResult result = getHitTestResult();
        return result == null ? com.galvonex.web.view.HitTestResult.emptyResult()
                : com.galvonex.web.view.HitTestResult.ofResult(result.getType(), result.getExtra());
    }
}
