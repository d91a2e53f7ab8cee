package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pull header of a SmartRefreshLayout that runs an action once the user has pulled it fully into view and
 * let go (it then slides back up).
 */
public class PullToShowMsgClassHeader extends FrameLayout {
    private Runnable runOnReleased;
    private boolean fullyShown;

    public PullToShowMsgClassHeader(Context context) {
        super(context);
    }

    public PullToShowMsgClassHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRunOnReleased(Runnable runOnReleased) {
        this.runOnReleased = runOnReleased;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        if (getTop() >= 0) {
            fullyShown = true;
        } else if (fullyShown && offset < 0) {
            fullyShown = false;
            if (runOnReleased != null) {
                runOnReleased.run();
            }
        }
    }
}
