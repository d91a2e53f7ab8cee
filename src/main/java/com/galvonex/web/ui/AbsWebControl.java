/*
 * Abstract base for a web page host: it keeps the activity and collaborators it is built with and
 * records the app id, url and query string from setAppInfo. It reports the hybrid flag, which
 * subclasses decide through isHybridEnabled, to DataReportRegistry for its activity.
 */
package com.galvonex.web.ui;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportRegistry;
import com.galvonex.web.view.WebControl;

public abstract class AbsWebControl implements WebPageHost {
    protected ProgressController loader;
    protected WebControl webControl;
    protected WebTitleBarController listener;
    protected CloseButtonBinder reporter;
    private Activity activity;

    protected String appId;
    protected String url;
    protected String queryParams;
    private boolean infoReady;

    public AbsWebControl(Activity activity,
                         WebControl webControl,
                         WebTitleBarController listener,
                         ProgressController loader,
                         CloseButtonBinder reporter) {
        this.activity = activity;
        this.webControl = webControl;
        this.listener = listener;
        this.loader = loader;
        this.reporter = reporter;
    }

    @Override
    public void setAppInfo(String appId, String url, String queryParams) {
        this.appId = appId;
        this.url = url;
        this.queryParams = queryParams;

        // Set after the three values, so isInfoReady turns true only once they are stored; null
        // arguments still count as ready, and later calls overwrite them.
        infoReady = true;
    }

    @Override
    public boolean isInfoReady() {
        return infoReady;
    }

    protected abstract boolean isHybridEnabled();

    protected void report() {
        DataReportRegistry.setHybrid(activity, isHybridEnabled());
    }
}
