/*
 * Collects title, content, button texts, listeners and cancel flags through chained setters, then
 * builds a MyDialogBtnNormal from them in create. Each setter returns this, so calls can be
 * chained before create(activity).
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;

import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

public class DialogBuilder {

    /**
     * 弹窗类型，0 表示普通按钮弹窗
     */
    private int type;
    /**
     * 标题
     */
    private String title = null;
    /**
     * 内容
     */
    private String content = null;

    /**
     * 图标
     */
    private int iconRes = 0;
    /**
     * 左边按钮名称
     */
    private String leftButtonText = null;
    /**
     * 中间按钮名称
     */
    private String middleButtonText = null;
    /**
     * 右边按钮名称
     */
    private String rightButtonText = null;

    /**
     * 中间按钮的点击监听器
     */
    private MyDialogBase.DialogButtonListener neutralListener;

    /**
     * 右边按钮的点击监听器
     */
    private MyDialogBase.DialogButtonListener negativeListener;
    /**
     * 左边按钮的点击监听器
     */
    private MyDialogBase.DialogButtonListener positiveListener;

    /**
     * Passed to Dialog.setCancelable in create; defaults to true.
     */
    private boolean cancelable = true;
    /**
     * 点击dialog以外的区域，是否可以取消弹窗
     */
    private boolean canceledOnTouchOutside = false;

    public DialogBuilder() {
        // Type 0 is the only type create builds a dialog for; any other value makes create return
        // null.
        type = 0;

    }

    public DialogBuilder setPositiveListener(MyDialogBase.DialogButtonListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setNegativeListener(MyDialogBase.DialogButtonListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public DialogBuilder setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setContent(@NonNull String content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setLeftButtonText(@NonNull String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }


    public DialogBuilder setRightButtonText(@NonNull String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    /**
     * Cancel flags are applied before setupDialog, and the icon is set only for a positive
     * resource id, so the default 0 leaves it unset. The left text pairs with positiveListener and
     * the right text with negativeListener; the middle text and neutralListener are passed through
     * as stored, null by default.
     */
    public Dialog create(Activity activity) {
        Dialog dialog = null;
        if (type == 0) {
            dialog = new MyDialogBtnNormal(activity);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (iconRes > 0) {
                ((MyDialogBtnNormal) dialog).setIconRes(iconRes);
            }
            ((MyDialogBtnNormal) dialog).setupDialog(title, content, leftButtonText, positiveListener,
                    middleButtonText, neutralListener,
                    rightButtonText, negativeListener);
        }
        return dialog;
    }


}
