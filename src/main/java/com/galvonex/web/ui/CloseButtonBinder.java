/*
 * Wires a close button view to a CloseListener: a click hides the button and then notifies the
 * listener. setCloseViewHidden does nothing until bindCloseView has run, so callers may call it
 * before the view exists.
 */
package com.galvonex.web.ui;

import android.view.View;

public class CloseButtonBinder {
    private CloseListener closeListener;
    private View closeView;
    private boolean bound;

    public CloseButtonBinder(CloseListener listener) {
        closeListener = listener;
    }

    public void bindCloseView(View closeButton) {
        this.closeView = closeButton;

        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView.setVisibility(View.GONE);
                closeListener.onClose();
            }
        });
        this.bound = true;
    }

    public void setCloseViewHidden(boolean hidden) {
        if (!bound) {
            return;
        }
        this.closeView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
