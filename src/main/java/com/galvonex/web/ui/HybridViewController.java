/*
 * Drives a light app that is served from an offline hybrid package. setAppInfo builds a
 * HybridCallback around the web control's data callback, and onCloseRequested hands that callback
 * to HybridSettings to load the package for the app id. When the loader reports a ready item or
 * config, the callback first lets DefaultHybridItemListener handle it. It then posts the title bar
 * and progress bar colour updates through the handler. setAppInfo has to run before
 * onCloseRequested, because hybridModule is only set there.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.os.Handler;

import com.melvenix.android.domain.LightAppConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultHybridItemListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridItemListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.galvonex.web.view.WebControl;

/**
 * Hybrid类型的轻应用视图控制器
 */

public class HybridViewController extends AbsWebControl {
    private HybridItemListener hybridModule;

    /**
     * Created at construction, so it posts to the looper of the thread that builds this
     * controller, and the colour updates run there whatever thread the loader calls back on.
     */
    private Handler mainHandler = new Handler();

    public HybridViewController(Activity activity, WebControl webControl,
                                WebTitleBarController listener,
                                ProgressController loader,
                                CloseButtonBinder bestCloseController) {
        super(activity, webControl, listener, loader, bestCloseController);
    }

    @Override
    public void setAppInfo(String appId, String webUrl, String queryParams) {
        // The web URL is opened when the package fails; the query params go to the first page.
        super.setAppInfo(appId, webUrl, queryParams);
        hybridModule = new HybridCallback(webControl.createDataCallback(), webUrl, queryParams);
    }

    @Override
    protected boolean isHybridEnabled() {
        return true;
    }

    @Override
    public void onCloseRequested() {
        // Nothing is loaded until the base class reports its app info as ready; report() is sent
        // before the load request.
        if (!isInfoReady()) {
            return;
        }

        report();

        HybridSettings.getInstance().load(appId, hybridModule, true);
    }

    private class HybridCallback extends DefaultHybridItemListener {

        public HybridCallback(HybridLoader.Callback callback, String webUrl, String queryParams) {
            super(callback, webUrl, queryParams);
        }

        @Override
        public void onItemReady(final HybridItem item) {
            super.onItemReady(item);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the item path also calls onResume on the title bar controller; the
                    // config path below updates the colours alone.
                    listener.updateTitleBarColor(item.getTitleBgColor());
                    loader.setProgressColor(item.getTitlePbColor());
                    listener.onResume();
                }
            });
        }

        @Override
        public void onConfigReady(String url, final LightAppConfig jsSdkState) {
            super.onConfigReady(url, jsSdkState);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.updateTitleBarColor(jsSdkState.getTitleBgColor());
                    loader.setProgressColor(jsSdkState.getTitlePbColor());
                }
            });
        }


    }
}
