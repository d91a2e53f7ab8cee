package com.galvonex.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width pop-up shown under an anchor; the subclass gives its layout (set with
 * setContentView) and resets its state when it closes.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected final Activity mActivity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.mActivity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                resetState();
            }
        });
    }

    protected abstract View getRootLayout();

    protected void resetState() {
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }
}
