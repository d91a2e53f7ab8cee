/*
 * Base popup that closes itself three seconds after it is shown at a location. The constructor
 * inflates the subclass layout, sizes it to its content and passes it to initContent.
 * showAtLocation arms a delayed dismiss on the shared Handler. Both dismiss and the dismiss
 * listener clear that Handler, so no stale task fires after the popup has closed.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.helper.MeetingShareHelper;

public abstract class AutoDismissPopup extends PopupWindow {
    private Handler handler;
    private Runnable dismissTask;
    MeetingShareHelper actionListener;

    /**
     * Calls the abstract getLayoutId and initContent from inside this constructor, before any
     * subclass constructor body runs, so subclasses may rely only on state set here.
     * actionListener is assigned before initContent, which lets click handlers built there use it.
     */
    AutoDismissPopup(Context context, MeetingShareHelper listener) {
        super(context);
        handler = new Handler();
        dismissTask = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        };
        this.actionListener = listener;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(AppResources.ColorResources.transparent));
        View content = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // Measuring with a zero spec (unspecified mode) gives the content view its natural size
        // before the popup is shown.
        content.measure(0, 0);
        setContentView(content);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
            }
        });
        initContent(content);
    }

    abstract void initContent(View contentView);

    @LayoutRes
    abstract int getLayoutId();

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Only this show method arms the 3000 ms timer. The task checks isShowing, so a popup that
        // was already closed some other way is left alone.
        handler.postDelayed(dismissTask, 3000);
    }
}
