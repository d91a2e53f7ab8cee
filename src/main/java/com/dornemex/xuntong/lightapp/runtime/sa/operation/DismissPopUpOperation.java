/*
 * Closes the title bar's pop-up window and hides its pop-up button for a page, using the
 * TitleBarProvider found among the constructor arguments. All title-bar work runs on the UI
 * thread, and the callback is never answered.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.TitleBarProvider;
import com.renhe.yzj.R;

/**
 *关闭气泡
 */

public class DismissPopUpOperation extends BaseJsOperation2 {

    public DismissPopUpOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final JsRequest req, final JsCallback callback) throws Exception {
        // Needs an TitleBarProvider among the constructor args. Without one, the request fails
        // before anything is posted to the UI thread.
        final TitleBarProvider titleBar = (TitleBarProvider) findArg(TitleBarProvider.class);
        if (titleBar == null) {
            throw new IllegalArgumentException(CollectionUtils2.getResString(R.string.not_support_use_by_i_webview_titlebar));
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Each link of the chain is null-checked, and dismiss is called only on a window
                // that is showing.
                if (titleBar.getTitleBar() != null && titleBar.getTitleBar().getPopUpWindow() != null
                        && titleBar.getTitleBar().getPopUpWindow().isShowing()) {
                    titleBar.getTitleBar().getPopUpWindow().dismiss();
                }

                // The button is set to GONE even when no window was showing, so a second call only
                // hides it again.
                if (titleBar.getTitleBar() != null) {
                    titleBar.getTitleBar().setPopUpBtnStatus(View.GONE);
                }
            }
        });
    }
}
