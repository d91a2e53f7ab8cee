package com.galvonex.web.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.galvonex.web.sys.SysWebView;

/**
 * Stand-in for the X5 engine's web view, which is not built: the X5 engine itself falls back to
 * the framework WebView when its core is missing, and so does this.
 */
public class X5WebView extends SysWebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
