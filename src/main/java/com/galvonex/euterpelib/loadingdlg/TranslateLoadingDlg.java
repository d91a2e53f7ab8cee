/*
 * Dialog that plays a frame animation while a translation runs. onCreate inflates the layout, sets
 * the animation resource as the image view's background and starts it, so the animation begins
 * when the dialog is first shown. show also writes a log entry, and hide only passes through. The
 * resource must inflate to an AnimationDrawable, or the cast in onCreate fails.
 */
package com.galvonex.euterpelib.loadingdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.renhe.yzj.R;
import com.galvonex.euterpelib.util.EuterpeLog;

/**
 * 翻译加载（处理中）对话框，显示翻译动画。
 */

public class TranslateLoadingDlg extends Dialog {
    private ImageView ivTransAnim = null;
    private AnimationDrawable animDrawable = null;
    private Context mContext = null;

    public TranslateLoadingDlg(Context context) {
        super(context);
    }

    public TranslateLoadingDlg(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transalte);
        ivTransAnim = (ImageView) this.findViewById(R.id.iv_translate_anim);
        ivTransAnim.setBackgroundResource(R.anim.anim_translating);
        animDrawable = (AnimationDrawable) ivTransAnim.getBackground();
        animDrawable.start();
    }

    @Override
    public void show() {
        super.show();
        EuterpeLog.log("dlg show");
    }
}
