package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

/**
 * Page history navigation: {action: "back"} goes back like the back key, {action: "go", step: n}
 * moves n pages in the history (fails when that page does not exist), {action: "reload"} reloads.
 */
public class WebNavigationOperation extends BaseOperation<WebNavigationOperation.Data> {

    private IWebViewOperation navigator;

    @Override
    protected void afterSetup(Object extra) {
        navigator = (IWebViewOperation) extra;
    }

    @Override
    protected void execute(final Data data) {
        if (navigator == null || data == null || data.action == null) {
            onFail("not supported");
            return;
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (data.action) {
                    case "back":
                        navigator.goBack();
                        callbackSuccess(null);
                        break;
                    case "go":
                        if (navigator.canGoBackOrForward(data.step)) {
                            navigator.goBackOrForward(data.step);
                            callbackSuccess(null);
                        } else {
                            onFail("no such page");
                        }
                        break;
                    case "reload":
                        navigator.reload();
                        callbackSuccess(null);
                        break;
                    default:
                        onFail("unknown action " + data.action);
                        break;
                }
            }
        });
    }

    public static class Data implements IProguard {
        String action;
        int step;
    }
}
