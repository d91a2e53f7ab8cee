package com.galvonex.common.ui.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A view shown over other apps (needs the "draw over other apps" permission), placed by its top-left
 * corner in screen pixels.
 */
public class FloatWindow {

    private final WindowManager windowManager;
    private final View view;
    private final WindowManager.LayoutParams params;
    private boolean shown;

    private FloatWindow(Context context, View view) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
    }

    public static class Builder {
        private final Context context;
        private final int layoutRes;

        public Builder(Context context, @LayoutRes int layoutRes) {
            this.context = context.getApplicationContext();
            this.layoutRes = layoutRes;
        }

        public FloatWindow build() {
            return new FloatWindow(context, LayoutInflater.from(context).inflate(layoutRes, null));
        }
    }

    public View getView() {
        return view;
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
        if (shown) {
            windowManager.updateViewLayout(view, params);
        }
    }

    public void show() {
        if (!shown) {
            windowManager.addView(view, params);
            shown = true;
        }
    }

    public void destroy() {
        if (shown) {
            windowManager.removeView(view);
            shown = false;
        }
    }
}
