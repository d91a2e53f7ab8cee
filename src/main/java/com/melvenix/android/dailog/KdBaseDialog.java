package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's bottom and share dialogs: keeps the context it was made with.
 */
public class KdBaseDialog extends Dialog {
    protected Context mContext;

    public KdBaseDialog(Context context) {
        super(context);
        mContext = context;
    }
}
