/*
 * Hosts a light app page inside an activity and ties the web view to the title bar, progress bar,
 * close button, JS bridge and broadcasts. The constructor builds the helper controllers, and init
 * registers the bridge operations, broadcast receivers and keyboard monitor. loadParams then
 * stores the WebParams and calls onClose, which either opens the app by id or loads a plain URL.
 * Opening by id asks HybridChecker whether the app is hybrid, then creates a HybridViewController
 * or UrlViewController to do the load. pause and resume toggle the bridge and send appear events
 * to the page, and destroy unregisters the receiver and destroys the web control, so nothing
 * should be called after it.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.LightAppEvent;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IOperationAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardMonitor;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigClearOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigQueryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig.AppConfigSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataClearOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appinfo.AppInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.WebNavigationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.logsdk.AppLog;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewHost;

/**
 * 轻应用视图控制器
 */

public class LightAppController implements ActivityResultHandler, CloseListener {
    private static final String TAG = "g";

    private Activity activity;

    private boolean shareEnabled;

    /**
     * Reports through a callback whether an app id refers to a hybrid app.
     */
    private HybridChecker hybridChecker = new HybridChecker();

    private BroadcastReceiver shareReceiver = new ShareEventReceiver();

    /**
     * One report object for the controller's lifetime, returned to NewDataReportOperation through
     * ReportProvider.
     */
    private NewDataReportOperation.NewDataReport reportData = new NewDataReportOperation.NewDataReport();

    /**
     * Local bridge passed to the operations as an argument; pause, resume and destroy switch its
     * active flag.
     */
    private JsBridge jsBridge = new JsBridge();

    /**
     * Cleared by the first resume, so that call sends no APPEAR event.
     */
    private boolean firstResume = true;

    private WebControl webControl;

    private WebViewHost webView;

    /**
     * Controller for the app opened by id; it is null until the hybrid check first completes, and
     * it is replaced only when a new check runs.
     */
    private WebPageHost viewController;

    private WebTitleBarController titleController;

    private ProgressController progressController;

    private CloseButtonBinder stateController;

    private KeyboardMonitor.OnKeyboardChangeListener keyboardListener;

    /**
     * Set by loadParams; onClose does nothing while it is null.
     */
    private WebParams webParams;

    private String appId;

    public LightAppController(Activity activity, SampleWebView sampleWebView,
                              boolean shareEnabled, Boolean enableX5) {
        this.activity = activity;
        this.shareEnabled = shareEnabled;
        sampleWebView.setX5Enabled(enableX5);
        this.webControl = sampleWebView.getWebControl();
        this.webView = webControl.getWebView();
        this.titleController = new WebTitleBarController(activity, webControl);
        this.progressController = new ProgressController(activity, webControl);
        this.stateController = new CloseButtonBinder(this);

        // Runs last, once webControl and the helper controllers exist, because the registrations
        // read webControl and activity.
        init();
    }

    /**
     * 打开轻应用
     */
    private void openLightApp(final String appId) {
        // If a view controller already has its app info, the app is loaded again through it,
        // skipping the hybrid check and keeping the earlier hybrid or URL choice.
        if (viewController != null && viewController.isInfoReady()) {
            viewController.onCloseRequested();
            return;
        }

        final HybridChecker.HybridCallback hybridCallback = new HybridChecker.HybridCallback() {
            @Override
            public void onResult(boolean isHybrid) {
                AppLog.i(TAG, "onSuccess: isHybrid= " + isHybrid);
                String queryParams = webParams.getQueryParams();
                if (!TextUtils.isEmpty(queryParams) && queryParams.startsWith("cloudhub://lightapp") && queryParams.contains("urlparam=")) {
                    queryParams = Uri.parse(queryParams).getQueryParameter("urlparam");
                }
                // The check result picks the loader: hybrid apps go through HybridSettings, and
                // others go through a server URL request with retries.
                viewController = isHybrid ?
                        new HybridViewController(activity, webControl, titleController, progressController, stateController) :
                        new UrlViewController(activity, webControl, titleController, progressController, stateController);

                viewController.setAppInfo(appId, webParams.getUrl(), queryParams);
                // setAppInfo must come first, because both controllers only load once their info
                // is ready.
                viewController.onCloseRequested();
            }
        };

        hybridChecker.checkHybrid(appId, hybridCallback);
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // The share and finish actions are listened for only when sharing is enabled; network
        // state and group invite broadcasts are always received.
        if (shareEnabled) {
            intentFilter.addAction("light_app_share");
            intentFilter.addAction("light_app_share_cancel");
            intentFilter.addAction("define_webview_finish");
        }
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");

        activity.registerReceiver(shareReceiver, intentFilter);
    }

    private void registerOperations() {
        JsNavigator jsNavigator = new JsNavigator();
        AppIdProvider appIdProvider = new AppIdProvider();

        // Each operation is bound to the provider it reads from: navigation goes to JsNavigator,
        // the report operation to ReportProvider, and the app data, app info and app config
        // operations read the current app id through appIdProvider.
        webControl
                .getJsBridge()
                .addArguments(jsNavigator, jsBridge, new OperationAppIdProvider())
                .register(WebNavigationOperation.class, jsNavigator)
                .register(AppDataSetOperation.class, appIdProvider)
                .register(AppDataClearOperation.class, appIdProvider)
                .register(AppDataRemoveOperation.class, appIdProvider)
                .register(AppDataGetOperation.class, appIdProvider)
                .register(AppInfoOperation.class, appIdProvider)
                .register(NewDataReportOperation.class, new ReportProvider(reportData))
                .register(AppConfigGetOperation.class, appIdProvider)
                .register(AppConfigSetOperation.class, appIdProvider)
                .register(AppConfigRemoveOperation.class, appIdProvider)
                .register(AppConfigClearOperation.class, appIdProvider)
                .register(AppConfigQueryOperation.class, appIdProvider);

    }

    private void init() {
        registerOperations();
        registerReceivers();
        // Keyboard changes are watched on the activity's decor view and forwarded to the page and
        // to the optional external listener by KeyboardListener.
        KeyboardMonitor.getInstance().register(activity.getWindow().getDecorView(), new KeyboardListener());
    }

    private void dispatchAppearEvent(boolean appear) {
        webControl.getJsBridge().onEvent(
                appear ? JsEvent.APPEAR : JsEvent.DISAPPEAR, null

        );
    }

    public void setAppId(String appId) {
        this.appId = appId;
        // The web control gets the same id that the bridge providers read from the field.
        webControl.setAppId(appId);
    }

    public void setProgressBar(ProgressBar progressBar) {
        progressController.bind(progressBar);
    }

    public void initTitleBar(RelativeLayout layout, ViewGroup viewGroup, TitleBar titleBar) {
        titleController.bindViews(layout, viewGroup, titleBar);
    }

    public void setKeyboardListener(KeyboardMonitor.OnKeyboardChangeListener listener) {
        this.keyboardListener = listener;
    }

    public void loadParams(WebParams params) {
        this.webParams = params;
        // The title bar is started from the params before anything loads.
        titleController.start(params);
        setAppId(params.getAppId());

        // onClose performs the first load from the stored params.
        onClose();
    }

    public void setCustomView(View layout) {
        stateController.bindCloseView(layout);
    }

    public void resetTitleBar() {
        this.titleController.setResultData();
    }

    public void destroy() {
        titleController.destroy();

        // A LightAppEvent with type 3 is posted on the event bus only when the params ask for a
        // close event.
        if (webParams != null && webParams.isPostCloseEvent()) {
            LightAppEvent evt = new LightAppEvent();
            evt.setType(3);
            EventBus.post(evt);
        }

        // The bridge is deactivated before the receiver and the web control are torn down.
        jsBridge.setActive(false);
        activity.unregisterReceiver(shareReceiver);
        webControl.onDestroy();
    }

    public WebControl getWebControl() {
        return webControl;
    }

    public boolean handleBack() {
        // Back is offered first to the title bar, then to the web control; false means neither
        // consumed it and the caller should handle it.
        if (titleController.handleBack()) {
            return true;
        }

        if (webControl.onBackPressed()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    public void pause() {
        jsBridge.setActive(false);
        dispatchAppearEvent(false);
    }

    public void resume() {
        jsBridge.setActive(true);
        // The first resume only activates the bridge; from the second on, APPEAR is sent as well,
        // pairing with the DISAPPEAR that pause sends.
        if (firstResume) {
            firstResume = false;
            return;
        }

        dispatchAppearEvent(true);
    }

    @Override
    public void onClose() {
        if (webParams == null) {
            return;
        }

        // An app id takes priority over a URL; with neither, nothing is loaded.
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            openLightApp(webParams.getAppId());
        } else if (!TextUtils.isEmpty(webParams.getUrl())) {
            webView.loadUrl(webParams.getUrl());
            // Plain URLs bypass the view controllers and are loaded directly, and the title bar
            // parses the same URL.
            titleController.parseUrl(webParams.getUrl());
        }
    }

    /**
     * Both providers read the field on each call, so a later setAppId is seen by operations that
     * are already registered.
     */
    private class AppIdProvider implements IAppIdProvider {

        @Override
        public String getAppId() {
            return appId;
        }
    }

    private class OperationAppIdProvider implements IOperationAppIdProvider {
        @Override
        public String getAppId() {
            return appId;
        }
    }

    /**
     * Passes the page's navigation requests to the web view; goBack uses the web control's back
     * handling rather than the web view's history directly.
     */
    private class JsNavigator implements IWebViewOperation {

        @Override
        public void goBack() {
            webControl.onBackPressed();
        }

        @Override
        public boolean canGoBackOrForward(int i) {
            return webView.canGoBackOrForward(i);
        }

        @Override
        public void goBackOrForward(int i) {
            webView.goBackOrForward(i);
        }

        @Override
        public void reload() {
            webView.reload();
        }
    }

    private class ReportProvider implements NewDataReportOperation.DataProvider {
        private NewDataReportOperation.NewDataReport reportData;

        private ReportProvider(NewDataReportOperation.NewDataReport report) {
            this.reportData = report;
        }

        @Override
        public NewDataReportOperation.NewDataReport getReport() {
            return reportData;
        }
    }

    /**
     * 分享事件接收器.
     */
    private class ShareEventReceiver extends BroadcastReceiver {
        /**
         * Starts from the network state at construction, so only a change is reported to the page.
         */
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            // Any of the three share and finish actions closes the activity. Network broadcasts
            // raise an event only on a change. The group invite broadcast, the one other
            // registered action, falls to the default branch and is handed to the bridge.
            switch (action) {
                case "define_webview_finish":
                case "light_app_share_cancel":
                case "light_app_share":
                    activity.finish();
                    break;
                case "com.dornemex.xt.net_state": {
                    boolean isAvaiable = NetworkStateReceiver.isNetworkAvailable();
                    // For example, going from available to lost sends NETWORK_DIS_AVAILABLE once,
                    // and repeated broadcasts with the same state send nothing.
                    if (isAvaiable != networkAvailable) {
                        networkAvailable = isAvaiable;
                        webControl.getJsBridge().onEvent(
                                networkAvailable ?
                                        JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE,
                                null);
                    }

                    break;
                }
                default:
                    webControl.getJsBridge().handleIntent(context, intent);
                    break;
            }

        }
    }

    /**
     * 软键盘监听.
     */
    private class KeyboardListener implements KeyboardMonitor.OnKeyboardChangeListener {

        /**
         * Fills in the screen size from the application context and the web view size from the web
         * control, and sends KEYBOARD_CHANGE only while the activity is active; the screen fields
         * are set even when nothing is sent.
         */
        private void updateKeyboardData(KeyboardEventData data) {
            data.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getContext());
            data.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getContext());
            if (ActivityUtils.isActive(activity)) {
                data.webViewWidth = webControl.getWebView().getWebWidth();
                data.webViewHeight = webControl.getWebView().getWebHeight();
                webControl.getJsBridge().onEvent(JsEvent.KEYBOARD_CHANGE, data);
            }
        }

        @Override
        public void onLayoutChanged() {
            // Layout changes are not sent to the page; they only reach the optional external
            // listener.
            if (keyboardListener != null) {
                keyboardListener.onLayoutChanged();
            }
        }

        @Override
        public void onKeyboardHidden() {
            KeyboardEventData data = new KeyboardEventData();
            // Hidden is sent as height 0 and visible 0, while onKeyboardShown sends the reported
            // height and visible 1; the external listener, if set, is called after the page event.
            data.height = 0;
            data.visible = 0;
            updateKeyboardData(data);

            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        @Override
        public void onKeyboardShown(int i) {
            KeyboardEventData data = new KeyboardEventData();
            data.height = i;
            data.visible = 1;
            updateKeyboardData(data);

            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(i);
            }
        }
    }

}
