/*
 * Engine-neutral navigation and teardown calls, so control code can drive history, loading and
 * destruction of either engine's view the same way.
 */
package com.galvonex.web.view;

import android.view.View;

public interface WebViewNavigator {
    boolean canGoBack();

    /**
     * Negative steps move back in history and positive steps move forward.
     */
    boolean canGoBackOrForward(int steps);

    void clearHistory();

    void destroy();

    void setOnTouchListener(View.OnTouchListener listener);

    String getTitle();

    String getUrl();

    void goBack();

    void goBackOrForward(int steps);

    void loadUrl(String url);

    void reload();

    void stopLoading();
}
