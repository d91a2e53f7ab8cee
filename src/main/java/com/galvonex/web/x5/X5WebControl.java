package com.galvonex.web.x5;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.galvonex.web.sys.SysWebControl;

/**
 * Stand-in for the X5 engine's web control (the engine is not built): the framework engine's.
 */
public class X5WebControl extends SysWebControl {

    public X5WebControl(Activity activity, @NonNull X5WebView webView) {
        super(activity, webView);
    }
}
