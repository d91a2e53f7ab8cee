/*
 * Base for home tab fragments that show a SampleWebView through a LightAppController. initWebView
 * must run before the lifecycle callbacks, since onHiddenChanged, onPause, onResume and
 * onDestroyView use the controller directly, while onActivityResult and onBackPressed first check
 * it for null. The page pauses when the tab is hidden or the fragment pauses. The bottom tab bar
 * of HomeMainFragmentActivity is hidden while the soft keyboard is up.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardMonitor;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SystemWebViewHelper;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

/**
 * 首页tab用的Fragment的基类。
 */

public abstract class AbsWebHomeFragment extends BaseFragmentHomeMainFeature {
    private boolean resumed = false;
    private LightAppController webHelper;

    protected void initWebView(final SampleWebView webView, String appId) {
        webHelper = new LightAppController(getActivity(), webView, false, null);
        webHelper.setAppId(appId);

        // System WebView setup runs only when the view is not backed by X5.
        if (!webView.isX5()) {
            SystemWebViewHelper.setup(getActivity());
        }
        webHelper.setKeyboardListener(new KeyboardMonitor.OnKeyboardChangeListener() {
            private void setHomeViewVisibility(int visibility) {
                FragmentActivity activity = getActivity();
                // The bar is toggled only when the host is the home activity, this tab is visible
                // and the view is not X5, so a hidden tab never changes the bar.
                if (activity instanceof HomeMainFragmentActivity && !isHidden() && !webView.isX5()) {
                    View homeView = ((HomeMainFragmentActivity) activity).getBottomTabView();
                    if (homeView != null) {
                        homeView.setVisibility(visibility);
                    }
                }
            }

            @Override
            public void onKeyboardHidden() {
                setHomeViewVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardShown(int keyboardSize) {
                setHomeViewVisibility(View.GONE);
            }

            @Override
            public void onLayoutChanged() {
                // A layout change restores the bar, the same as the keyboard hiding.
                setHomeViewVisibility(View.VISIBLE);
            }
        });
    }

    public boolean hasResumed() {
        return this.resumed;
    }

    protected WebControl getWebControl() {
        return webHelper.getWebControl();
    }

    @Override
    protected void setupTitleBarActions() {
        // 无需设置
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != webHelper) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Before initWebView this returns false and leaves the back press to the caller; otherwise the
     * controller's answer decides whether it was consumed.
     */
    @Override
    public boolean onBackPressed() {
        //处理webview的后退
        return null != webHelper && webHelper.handleBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webHelper.destroy();
    }

    /**
     * 页面隐藏或者显示
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab is what resumes the page for a tab that onResume skipped because it was
        // hidden.
        if (hidden) {
            webHelper.pause();
        } else {
            webHelper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is resumed only when this tab is shown; hidden tabs are resumed through
        // onHiddenChanged instead. The controller itself skips the first resume.
        resumed = true;
        if (!isHidden()) {
            webHelper.resume();
        }
    }
}
