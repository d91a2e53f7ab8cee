package com.dornemex.xuntong.lightapp.runtime.sa.delegate;

/**
 * Navigation of the hosting web view, for the page's navigation and reload calls.
 */
public interface IWebViewOperation {

    void goBack();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void reload();
}
