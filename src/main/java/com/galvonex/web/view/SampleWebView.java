/*
 * A FrameLayout that chooses between the X5 and the system web engine and lazily creates the
 * matching control. init reads a mode from XML attributes: X5 and SYS force an engine, and AUTO
 * picks X5 only when team config allows hybrid rendering and X5 is available. setX5Enabled can
 * override that choice until the first getWebControl call. That call inflates the chosen engine's
 * layout into this frame, finds the host by id, wraps it in X5WebControl or SysWebControl and
 * caches the result.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.client.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.web.sys.SysWebControl;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.x5.X5WebControl;
import com.galvonex.web.x5.X5WebView;

public class SampleWebView extends FrameLayout {
    private static final String TAG = "SampleWebView";

    /**
     * The attribute value indexes values(), so declaration order must match nativeInt: 0 AUTO, 1
     * X5, 2 SYS.
     */
    public enum Mode {
        AUTO(0), X5(1), SYS(2);

        private final int nativeInt;

        Mode(int ni) {
            this.nativeInt = ni;
        }
    }

    private WebControl webControl;
    private boolean x5Enabled;

    public SampleWebView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public boolean isX5() {
        return x5Enabled;
    }

    public void init(final Context context, final AttributeSet attrs) {
        AppLog.i(TAG, "init: ");
        Mode mode = Mode.AUTO;
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SampleWebView);
            // Attribute index 0 holds the mode; for example 2 gives values()[2] = SYS, and when no
            // value is set the result is AUTO.
            mode = Mode.values()[ta.getInt(0, Mode.AUTO.nativeInt)];
            ta.recycle();
        }
        boolean isX5;
        switch (mode) {
            case X5:
                isX5 = true;
                break;
            case SYS:
                isX5 = false;
                break;
            default:
                isX5 = TeamConfig.canUseHybridRender() && HybridSupport.isX5Available();
                break;
        }
        x5Enabled = isX5;
    }

    public WebControl getWebControl() {
        // The control is built once, so the engine choice is fixed by the first call and later
        // setX5Enabled calls have no effect.
        if (null == webControl) {
            AppLog.d(TAG, "getWebControl: isX5 = " + x5Enabled);
            int layoutRes = x5Enabled
                    ? com.renhe.yzj.R.layout.web_merge_x5_web
                    : com.renhe.yzj.R.layout.web_merge_sys_web;
            View.inflate(getContext(), layoutRes, this);
            WebViewHost webViewHost = (WebViewHost) findViewById(com.renhe.yzj.R.id.web_merge_wv);
            // The context must be an Activity, and the view found must be the engine's own host
            // class, or these casts fail.
            webControl = x5Enabled
                    ? new X5WebControl((Activity) getContext(), (X5WebView) webViewHost)
                    : new SysWebControl((Activity) getContext(), (SysWebView) webViewHost);
        }
        return webControl;
    }

    // 非空时覆盖自动判断的结果
    public void setX5Enabled(@Nullable Boolean enable) {
        if (null != enable) {
            this.x5Enabled = enable;
        }
    }
}
