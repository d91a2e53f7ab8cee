package com.galvonex.meeting.av.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvonex.config.AppConfig;
import com.galvonex.meeting.av.widget.FloatViewNotify;
import com.galvonex.meeting.common.bean.LivePerson;

/**
 * A small floating window over other apps that shows a minimised meeting; tapping it goes back to
 * the meeting. Subclasses put their video into the render container.
 */
public abstract class AbsFloatManager {

    private WindowManager windowManager;
    private FrameLayout renderContainer;
    private FloatViewNotify viewNotify;
    private boolean showing;

    /**
     * Shows the window for the given source (sourceId/sourceType tell the subclass what it shows).
     */
    protected void bind(FloatViewNotify viewNotify, int sourceId, int sourceType, LivePerson person) {
        this.viewNotify = viewNotify;
        if (showing) {
            onFloatViewReady();
            return;
        }
        Context context = AppConfig.getApplication();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        renderContainer = new FrameLayout(context);
        renderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatViewClick();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = (int) (context.getResources().getDisplayMetrics().density * 96);
        params.height = (int) (context.getResources().getDisplayMetrics().density * 160);
        try {
            windowManager.addView(renderContainer, params);
            showing = true;
            if (viewNotify != null) {
                viewNotify.onFloatViewShown(true);
            }
            onFloatViewReady();
        } catch (Exception e) {
            // no permission to draw over other apps: the meeting goes on without the window
            e.printStackTrace();
        }
    }

    protected ViewGroup getRenderContainer() {
        return renderContainer;
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Takes the window away; the meeting goes on.
     */
    public void hide() {
        if (showing && windowManager != null) {
            windowManager.removeView(renderContainer);
        }
        showing = false;
        if (viewNotify != null) {
            viewNotify.onFloatViewShown(false);
        }
    }

    protected abstract void onFloatViewReady();

    protected abstract void onFloatViewClick();

    /**
     * The meeting is over: whatever the window showed is released.
     */
    protected abstract void destroy();
}
