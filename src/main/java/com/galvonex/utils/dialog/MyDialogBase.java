package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Base of the app's dialogs: the subclass gives its layout and binds its views in initViews.
 */
public abstract class MyDialogBase extends Dialog {

    protected TextView titleView;
    protected Context mContext;

    /**
     * Receives a dialog button's click. Implementers override one of the three hooks; the dialog
     * calls onBtnClick, which reaches whichever was overridden.
     */
    public abstract static class DialogButtonListener {

        public void onClick(View view) {
        }

        public void onButtonClick(View view) {
            onClick(view);
        }

        public void onBtnClick(View view) {
            onButtonClick(view);
        }
    }

    public abstract static class OnButtonClickListener extends DialogButtonListener {
    }

    public MyDialogBase(Context context) {
        super(context);
        mContext = context;
    }

    public MyDialogBase(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createDialog(savedInstanceState, true);
    }

    /**
     * The base setup of onCreate; cancelOnTouchOutside tells whether a touch outside closes the dialog.
     */
    protected void createDialog(Bundle savedInstanceState, boolean cancelOnTouchOutside) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        if (!cancelOnTouchOutside) {
            setCanceledOnTouchOutside(false);
        }
        initViews();
    }

    public void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Shows the dialog unless it is showing already.
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }
}
