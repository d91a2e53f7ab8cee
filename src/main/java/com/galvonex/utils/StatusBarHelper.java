package com.galvonex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up an activity's status bar: mode 1 lets the content draw behind it (translucent), the
 * colour of the bar, and dark icons for light bars; {@link #apply} puts it on the window.
 */
public class StatusBarHelper {

    private int mode;
    private int statusBarColor;
    private boolean colorSet;
    private boolean lightStatusBar;
    private boolean translucent;
    private Boolean fitSystemWindows;

    public StatusBarHelper setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public StatusBarHelper setStatusBarMode(int mode) {
        return setMode(mode);
    }

    /**
     * Style 1 is a light bar with dark icons.
     */
    public StatusBarHelper setStyle(int style) {
        return setLightStatusBar(style == 1);
    }

    public StatusBarHelper setStatusBarColor(int color) {
        this.statusBarColor = color;
        this.colorSet = true;
        return this;
    }

    public StatusBarHelper setLightStatusBar(boolean light) {
        this.lightStatusBar = light;
        return this;
    }

    public StatusBarHelper setTranslucent(boolean translucent) {
        this.translucent = translucent;
        return this;
    }

    public StatusBarHelper setTransparent(boolean transparent) {
        return setTranslucent(transparent);
    }

    public StatusBarHelper setFitSystemWindows(boolean fit) {
        this.fitSystemWindows = fit;
        return this;
    }

    public void apply(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mode == 1 || translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (colorSet) {
            window.setStatusBarColor(statusBarColor);
        }
        if (fitSystemWindows != null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
            }
        }
    }

    /**
     * True when the activity's content draws behind the status bar.
     */
    public static boolean isStatusBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static boolean isTranslucentStatus(Activity activity) {
        return isStatusBarTranslucent(activity);
    }
}
