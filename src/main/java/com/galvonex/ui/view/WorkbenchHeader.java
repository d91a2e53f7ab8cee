package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The workbench's pull-down header; it tells its listener how far it is pulled and where it is
 * released.
 */
public class WorkbenchHeader extends FrameLayout {

    public interface HeaderListener {
        void onPull(float outY, int dx, int deltaY, int toY);

        void onRelease(float outY, int dx, int deltaY, int toY);
    }

    private HeaderListener listener;

    public WorkbenchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeardListener(HeaderListener listener) {
        this.listener = listener;
    }
}
