/*
 * Drives the title bar of a web page screen: it sets up the close, back, title and pop-up menu
 * controls, tracks the bar color, and applies the full-screen or hidden styles requested by the
 * page URL or the script bridge. bindViews must run first because it sets the initialized flag,
 * and start must follow with the page parameters before the other public calls do anything useful.
 * start hands the inner listener objects to the JS bridge, and page scripts then change shared
 * state through them: back and close interceptors, the service entry URI, callback data and the
 * screenshot flag. Each onResume re-requests the service configuration, and the reply decides,
 * together with any URI the page set, whether the service icon is added. destroy undoes only the
 * screenshot registration made in start.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MenuPopupWindow;
import com.galvonex.common.util.StatusBarUtils;
import com.melvenix.android.ui.baseview.impl.PopMenuItem;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ChatUtils;
import com.melvenix.android.util.ClickCountUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.PubAccountUtils;
import com.melvenix.android.util.SchemeUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.BackInterceptListener;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.NavStyleListener;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.TitleBarProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.TitleBarViewProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.KefuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LightAppCallbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.NavStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.renhe.yzj.R;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.utils.ColorUtils;
import com.galvonex.web.operation.FullScreenOperation;
import com.galvonex.web.hybrid.ShareHelper;
import com.galvonex.web.request.CsPubAppCallback;
import com.galvonex.web.request.CsPubServiceService;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebIdListener;

import java.util.LinkedHashMap;

public class WebTitleBarController {
    private Activity activity;
    private ViewGroup contentView;
    private RelativeLayout rootLayout;
    private TitleBar titleBar;
    private boolean fullScreen;
    private WebControl webViewHost;

    private WebParams webParams;
    private Group group;

    /**
     * Holds the resolved bar color once titleBarColorResolved is true; while that flag is false
     * this initial value is never returned.
     */
    private int titleBarColor = -1;
    private boolean titleBarColorResolved = false;
    /**
     * Read from resources through the application context when the class loads; a bar whose color
     * equals either of these two gets the non-white icon variants.
     */
    public final static int defaultBarColor = MelvenixApplication.getContext().getResources().getColor(R.color.bg1);
    public final static int alternateBarColor = MelvenixApplication.getContext().getResources().getColor(R.color.bg2);

    private ScreenShotListener screenShotListener = new ScreenShotListener();
    private BackHandler backHandler = new BackHandler();
    private KefuHandler kefuHandler = new KefuHandler();
    private PubAppController pubAppController = new PubAppController();
    private LightAppCallbackHolder callbackHolder = new LightAppCallbackHolder();
    /**
     * Set only by bindViews; every public entry point that touches views returns early while this
     * is false.
     */
    private boolean initialized = false;

    /**
     * Views are not available yet; they arrive later through bindViews.
     */
    public WebTitleBarController(Activity activity, WebControl webViewHost) {
        this.activity = activity;
        this.fullScreen = false;
        this.webViewHost = webViewHost;
    }

    /**
     * Runs from start and again from updateTitleBarColor, so every color change rebuilds the
     * listeners and re-picks icons from the current color; it reads webParams, so it relies on
     * start having stored them.
     */
    private void initTitleBar() {
        titleBar.setTitleTextWidth(DisplayUtils.dip2px(activity, 150.0F));
        titleBar.setBtnClose(View.VISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        // setCompoundDrawables does not size the drawable itself, so its bounds must be set first
        // or the icon would draw with empty bounds.
        Drawable close = activity.getResources().getDrawable(isTitleBarDark() ? R.drawable.selector_nav_btn_close : R.drawable.selector_nav_btn_close_white);
        close.setBounds(0, 0, close.getMinimumWidth(), close.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(close, null, null, null);
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's close interceptor gets the first chance; the activity finishes only
                // when none is registered with a callback.
                if (!backHandler.dismissSecondary()) {
                    activity.finish();
                }
            }
        });
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
        titleBar.getPopUpWindow().setMargins(activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.getPopUpWindow().showAtAnchor(titleBar.getPopUpBtn());
            }
        });
        // The menu items are built even when isShowMenu is false; that flag only hides the button
        // that opens the menu.
        updatePopUpMenu();
        if (!webParams.isShowMenu()) {
            titleBar.setPopUpBtnStatus(View.GONE);
        }
        titleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));

        // Single taps are ignored; only a group of two or more clicks counted by ClickCountUtils
        // is sent to the page as a title double-click event.
        final ClickCountUtils.OnClickCountListener titleClickListener = new ClickCountUtils.OnClickCountListener() {
            @Override
            public void onCounting(View v, int count) {

            }

            @Override
            public void onCountFinished(View v, int count) {
                // 双击标题栏
                if (count > 1) {
                    webViewHost.getJsBridge().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                }
            }
        };
        titleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 300 is passed as the interval within which ClickCountUtils groups clicks into
                // one count.
                ClickCountUtils.countClicks(v, 300, titleClickListener);
            }
        });
    }

    private int getTitleBarColor() {
        // titleBarColorResolved is false until the color is known. The first call parses the "titleBgcolor"
        // intent extra, and later assignments to titleBarColor take precedence over that extra.
        if (titleBarColorResolved) {
            return titleBarColor;
        }
        // parseColor gives ColorUtils defaultBarColor as the fallback, so a missing extra leaves
        // the bar treated as dark-iconed.
        titleBarColor = parseColor(activity.getIntent().getStringExtra("titleBgcolor"));
        titleBarColorResolved = true;
        return titleBarColor;
    }

    /**
     * May call getTitleBarColor twice, but only the first call of the controller's life parses the
     * intent; later calls return the cached value.
     */
    private boolean isTitleBarDark() {
        return getTitleBarColor() == defaultBarColor
                || getTitleBarColor() == alternateBarColor;
    }

    /**
     * LinkedHashMap keeps insertion order, so the menu reads refresh, forward (only when
     * forwarding is enabled), share, then open in browser; the values are left null.
     */
    private void updatePopUpMenu() {
        titleBar.setPopUpBtnIcon(isTitleBarDark() ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
        LinkedHashMap<Integer, Integer> dataList = new LinkedHashMap<>();
        dataList.put(R.string.webview_refresh, null);
        if (AccountManager.isForwardEnabled()) {
            dataList.put(R.string.webview_foward, null);
        }
        dataList.put(R.string.webview_share, null);
        dataList.put(R.string.webview_open_browser, null);
        titleBar.getPopUpWindow().setItems(activity, dataList, new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopMenuItem _menuIitem, int _index) {
                // The pop-up is dismissed before acting, so a share dialog or a new activity does
                // not open beneath it.
                titleBar.getPopUpWindow().dismiss();
                switch (_menuIitem.textResId) {
                    case R.string.webview_share:
                        // Share and forward pass the same data: the message and attachment index
                        // from webParams, the cached group (null when no group id was given), and
                        // the live page URL and title.
                        ShareHelper.showShareDialog(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(),
                                group, webViewHost.getWebView().getUrl(),
                                webViewHost.getWebView().getTitle(), webParams.getTitle());
                        break;
                    case R.string.webview_foward:
                        ShareHelper.sendShareMessage(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(),
                                group, webViewHost.getWebView().getUrl(),
                                webViewHost.getWebView().getTitle(), webParams.getTitle());
                        break;
                    case R.string.webview_refresh:
                        webViewHost.getWebView().reload();
                        break;
                    case R.string.webview_open_browser:
                        try {
                            Intent openBrwoser = new Intent();
                            openBrwoser.setAction("android.intent.action.VIEW");
                            // The ticket parameter is cut off before the URL is handed to an
                            // outside app; any failure, including no app to handle the intent,
                            // ends in a toast.
                            String url = stripTicketParam(webViewHost.getWebView().getUrl());
                            Uri content_url = Uri.parse(url);
                            openBrwoser.setData(content_url);
                            activity.startActivity(openBrwoser);
                        } catch (Exception e) {
                            ToastUtils.showToast(activity, R.string.toast_85);
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called on resume, after a style change and when the service configuration arrives; either a
     * server configuration or a page-set URI is enough to add the icon.
     */
    private void refreshKefuEntry() {
        if (pubAppController.hasConfig() || kefuHandler.hasUri()) {
            showKefuButton();
        }
    }

    /**
     * A click tries the server configuration first, then the page-set URI; when neither applies
     * the click does nothing.
     */
    private void showKefuButton() {
        titleBar.addRightIconBtn(
                isTitleBarDark() ? R.drawable.kefu_android_black : R.drawable.kefu_android,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pubAppController.openService()) {
                            return;
                        }
                        if (kefuHandler.openUri()) {
                            return;
                        }
                    }
                }
        );
    }

    /**
     * Everything from the last "ticket=" onward is dropped together with the one separator
     * character before it. For "page?a=1&ticket=abc" the match is at index 9, so substring(0, 8)
     * yields "page?a=1". A match at index 0 leaves the URL unchanged, and null yields an empty
     * string.
     */
    private String stripTicketParam(String originalUrl) {
        if (originalUrl == null) {
            return "";
        }
        String url = originalUrl;
        int ticketIndex = originalUrl.lastIndexOf("ticket=");
        if (ticketIndex > 0) {
            url = originalUrl.substring(0, ticketIndex - 1);
        }
        return url;
    }

    /**
     * Transparent mode lets the content start at the top behind the bar, uses white icons and a
     * transparent background; opaque mode keeps the content below the bar with the common
     * background. Both store the new color as resolved, so later icon choices and the color given
     * to the page follow it.
     */
    private void setFullScreenStyle(boolean transparent) {
        fullScreen = true;
        // to adjust contentview
        if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

            if (transparent) {
                // An anchor of 0 clears the BELOW rule, letting the content view start at the top
                // of the parent, behind the bar.
                lp.addRule(RelativeLayout.BELOW, 0);
            } else {
                //设置不透明的时候，webview要在titlebar的之下
                lp.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            // Setting the changed params back is what requests a new layout pass; editing the
            // rules alone would not.
            contentView.setLayoutParams(lp);
        }
        // With fitsSystemWindows off the layout draws under the status bar, so on API 23 and up
        // the bar is padded by the status bar height to keep its buttons below it.
        rootLayout.setFitsSystemWindows(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }

        StatusBarUtils.setFullScreenBar(activity);

        // close button icon
        int iconId = transparent ? R.drawable.selector_nav_btn_close_white : R.drawable.selector_nav_btn_close;
        Drawable drawable = activity.getResources().getDrawable(iconId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawable, null, null, null);

        // title bar colors
        if (transparent) {
            StatusBarUtils.setStatusBarColor(activity, R.color.transparent);
            titleBar.setTitleBackgroundResource(R.color.transparent);
            titleBarColor = activity.getResources().getColor(R.color.transparent);
            titleBarColorResolved = true;

            titleBar.setTopTextColor(R.color.fc6);
            titleBar.setRightBtnTextColor(R.color.fc6);
            titleBar.setLeftBtnTextColor(R.color.fc6);

            titleBar.setBtnStyleLight(true);
        } else {
            StatusBarUtils.setStatusBarColor(activity, R.color.fc6);
            titleBar.setTitleBackgroundResource(R.color.titlebar_common_background);
            titleBarColor = activity.getResources().getColor(R.color.titlebar_common_background);
            titleBarColorResolved = true;

            titleBar.setTopTextColor(R.color.fc1);
            titleBar.setRightBtnTextColor(R.color.fc1);
            titleBar.setLeftBtnTextColor(R.color.fc1);

            titleBar.setBtnStyleDark(true);
        }
        titleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
    }

    /**
     * Sets the color as resolved, so it wins over the intent extra from then on, then reruns
     * initTitleBar to re-pick the icons for the new color.
     */
    public void updateTitleBarColor(String color) {
        if (!initialized) {
            return;
        }
        titleBarColor = parseColor(color);
        titleBarColorResolved = true;
        titleBar.setTitleBackgroundColorAndStyle(getTitleBarColor(), isTitleBarDark(), true, false);
        initTitleBar();
    }

    /**
     * Must be called before start; it is the only place the guarded methods are unlocked.
     */
    public void bindViews(RelativeLayout rootLayout, ViewGroup contentView, TitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.contentView = contentView;
        this.titleBar = titleBar;
        initialized = true;
    }

    /**
     * Loads the chat group from the cache only when a group id is present; otherwise group stays
     * null for sharing. The screenshot registration made here is undone by destroy.
     */
    public void start(WebParams webParams) {
        if (!initialized) {
            return;
        }
        this.webParams = webParams;
        if (!TextUtils.isEmpty(webParams.getGroupId())) {
            group = Cache.loadGroup(webParams.getGroupId());
        }
        initTitleBar();
        titleBar.setTopTitle(webParams.getTitle());
        // TitleUpdater reads webParams in its field initializer, so it must be built after
        // this.webParams is assigned above.
        webViewHost.setIdListener(new TitleUpdater());
        ScreenShotModel.getInstance().register(screenShotListener);
        // All page-facing listeners are given to the bridge as arguments; each operation finds its
        // listener by type.
        webViewHost.getJsBridge().addArguments(
                new TitleBarHost(), new ScreenShotToggleListener(), backHandler,
                new OrientationListener(), kefuHandler, new TitleBarViews(), callbackHolder
        ).addArguments(new StyleListener());
        webViewHost.setPageListener(new PageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                // A new page load drops both interceptors, so handlers registered by a previous
                // page never catch back or close on the next one.
                backHandler.destroy();
            }

            @Override
            public void onPageFinished(String url) {

            }
        });

    }

    /**
     * Extras are added only when non-empty; callbackHolder.data starts as an empty string, so it
     * is absent unless the page supplied a value.
     */
    public void setResultData() {
        if (!initialized) {
            return;
        }
        Intent data = new Intent();
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            data.putExtra("light_app_id", webParams.getAppId());
        }
        if (!TextUtils.isEmpty(callbackHolder.data)) {
            data.putExtra("extra_light_app_call_back", callbackHolder.data);
        }
        activity.setResult(Activity.RESULT_OK, data);
    }

    /**
     * The refresh uses the current state at once, and update then asks the server again; its reply
     * calls refreshKefuEntry a second time.
     */
    public void onResume() {
        refreshKefuEntry();
        pubAppController.update();
    }

    public void destroy() {
        ScreenShotModel.getInstance().unregister(screenShotListener);
    }

    /**
     * Mode 0 selects the transparent style and any other value the opaque one; the service icon is
     * then added again so its variant matches the new color.
     */
    private class StyleListener implements NavStyleListener {

        @Override
        public void setStyle(int mode) {
            setFullScreenStyle(mode == 0);
            refreshKefuEntry();
        }
    }

    private class OrientationListener implements OrientationOperation.OrientationCallback {

        @Override
        public void setLandscape(boolean enable) {
            activity.setRequestedOrientation(enable ?
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns true when the page's back interceptor consumed the event, in which case the caller
     * should skip its default back action.
     */
    public boolean handleBack() {
        return backHandler.handleBack();
    }

    /**
     * Keeps two independent interceptors set by the page: the primary one answers handleBack and
     * the secondary one answers the close button. Each fires only when its visible flag is true
     * and a callback exists, is called with a null result, and stays registered until the next
     * page load clears it.
     */
    private class BackHandler implements BackInterceptListener {

        private boolean primaryVisible, secondaryVisible;
        private JsCallback primaryCallback, secondaryCallback;

        private void destroy() {
            primaryVisible = secondaryVisible = false;
            primaryCallback = secondaryCallback = null;
        }

        @Override
        public void setBackInterceptor(boolean visible, JsCallback callback) {
            primaryVisible = visible;
            primaryCallback = callback;
        }

        @Override
        public void setCloseInterceptor(boolean visible, JsCallback callback) {
            secondaryVisible = visible;
            secondaryCallback = callback;
        }

        public boolean dismissSecondary() {
            if (secondaryVisible && secondaryCallback != null) {
                secondaryCallback.onResult(null);
                return true;
            }
            return false;
        }

        public boolean handleBack() {
            if (primaryVisible && primaryCallback != null) {
                primaryCallback.onResult(null);
                return true;
            }
            return false;
        }
    }

    /**
     * Reports a screenshot only while shotEnabled is on; the page title is passed for both title
     * arguments.
     */
    private class ScreenShotListener implements ScreenShotModel.ScreenShotListener {
        private boolean shotEnabled;

        @Override
        public void onScreenShot(String imgPath) {
            if (shotEnabled) {
                ScreenShotModel.getInstance().reportLightAppShot(webParams.getAppId(), webViewHost.getWebView().getTitle(), webViewHost.getWebView().getTitle());
            }
        }
    }

    /**
     * The full-screen bridge flag is reused here only to switch screenshot reporting on or off.
     */
    private class ScreenShotToggleListener implements FullScreenOperation.FullScreenCallback {
        @Override
        public void setFullScreen(boolean enable) {
            screenShotListener.shotEnabled = enable;
        }
    }

    /**
     * needsTitle is fixed when start builds this object: true when either the app id or the title
     * parameter is empty. A received id becomes the title; with an app id of "x" and an empty
     * title the first non-empty id sets the title and needsTitle turns false, while an empty app
     * id keeps accepting ids.
     */
    private class TitleUpdater implements WebIdListener {
        private boolean needsTitle = TextUtils.isEmpty(webParams.getAppId()) ||
                TextUtils.isEmpty(webParams.getTitle());

        @Override
        public void onIdReceived(String appId) {
            if (needsTitle && !TextUtils.isEmpty(appId)) {
                titleBar.setTopTitle(appId);
                needsTitle = TextUtils.isEmpty(webParams.getAppId());
            }
        }
    }

    /**
     * A page-set URI is refused, returning false, whenever a server configuration exists;
     * otherwise it is stored and the icon is added at once.
     */
    private class KefuHandler implements KefuOperation.KefuListener {
        private String uri;

        private boolean hasUri() {
            return !TextUtils.isEmpty(uri);
        }

        private boolean openUri() {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            SchemeUtils.openScheme(activity, uri, null);
            return true;
        }

        @Override
        public boolean setKefuUri(String data) {
            if (pubAppController.hasConfig()) {
                return false;
            }
            uri = data;
            showKefuButton();
            return true;
        }
    }

    /**
     * Holds the latest service configuration from the server; it counts only when non-null and its
     * config flag is set.
     */
    private class PubAppController {
        private CsPubAppModel pubAppModel;

        boolean hasConfig() {
            return pubAppModel != null && pubAppModel.isfConfig();
        }

        boolean openService() {
            if (!hasConfig()) {
                return false;
            }
            // When the use-service value is 2, the event data is opened as a scheme when it is
            // one, otherwise as a page.
            if (pubAppModel.getfUseService() == 2) {
                if (SchemeUtils.isScheme(pubAppModel.getfEventData())) {
                    SchemeUtils.openScheme(activity, pubAppModel.getfEventData(), null);
                } else {
                    CustomerServiceHelper.openPage(activity, pubAppModel.getfEventData());
                }
                return true;
            }
            // Every configured case returns true: no person gives a no-service notice, an
            // unsubscribed account is subscribed first, and a manager value of 1 opens a plain
            // chat by name and id instead of the account chat.
            PersonDetail personDetail = pubAppModel.getfSerPubPersonDetail();
            if (personDetail == null) {
                CustomerServiceHelper.showNoService(activity);
                return true;
            }
            if (!personDetail.isPubAccSubscribed()) {
                PubAccountUtils.subscribePubAccount(activity, pubAppModel.getfSerPubPersonDetail());
            }


            if (personDetail.manager == 1) {
                ChatUtils.openChat(activity, personDetail.name, personDetail.id);
            } else {
                ChatUtils.openPubAccountChat(activity, personDetail, pubAppModel.getfEventData());
            }
            return true;
        }

        /**
         * Requests with the page's app id and "1"; the reply replaces the stored model, even with
         * null, which turns hasConfig off, and refreshes the entry.
         */
        void update() {
            CsPubServiceService.request(
                    new RequestAppInfo(webParams.getAppId(), "1"),
                    new CsPubAppCallback() {
                        @Override
                        protected void onResult(CsPubAppModel model) {
                            pubAppModel = model;
                            refreshKefuEntry();
                        }
                    }
            );
        }
    }

    /**
     * Lets bridge operations read the bar and its current color; the first color read may parse
     * the intent extra.
     */
    private class TitleBarHost implements TitleBarProvider {

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public int getTitleBgColor() {
            return getTitleBarColor();
        }

        @Override
        public void setTitleBarVisible(boolean visible) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void refreshMenu() {
            updatePopUpMenu();
        }

        @Override
        public void setTopTitle(String title) {
            titleBar.setTopTitle(title);
        }
    }

    /**
     * The two casts assume the bar's top buttons are TextViews.
     */
    private class TitleBarViews implements TitleBarViewProvider {
        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public View getLeftAvatar() {
            return titleBar.getLeftAvatar();
        }

        @Override
        public TextView getTopLeftBtn() {
            return (TextView) titleBar.getTopLeftBtn();
        }

        @Override
        public TextView getTopRightBtn() {
            return (TextView) titleBar.getTopRightBtn();
        }

        @Override
        public ImageView getRightBtnIconTwo() {
            return titleBar.getRightBtnIconTwo();
        }
    }

    /**
     * Keeps only the last value the page set; setResultData reads it when the result intent is
     * built.
     */
    private class LightAppCallbackHolder implements LightAppCallbackOperation.CallbackListener {
        private String data = "";

        @Override
        public void setCallbackData(String data) {
            this.data = data;
        }
    }

    /**
     * Protected so subclasses can change parsing; defaultBarColor is the value used when the
     * string cannot be parsed.
     */
    protected int parseColor(String s) {
        return ColorUtils.parseColor(s, defaultBarColor);
    }

    /**
     * Reads two flags from the page URL; both may apply, hiding the bar and switching to the
     * transparent style. getBooleanQueryParameter treats "false" and "0" as false and any other
     * present value as true, so "page?isNavTransparent=1" turns transparency on.
     */
    public void parseUrl(String url) {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean transparent = false;
        boolean gone = false;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            try {
                // Non-hierarchical URIs make the query getters throw
                // UnsupportedOperationException; the flags then stay false.
                transparent = uri.getBooleanQueryParameter("isNavTransparent", false);
                gone = uri.getBooleanQueryParameter("isNavHidden", false);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if (gone) {
            titleBar.setVisibility(View.GONE);
        }
        if (transparent) {
            setFullScreenStyle(true);
        }
    }
}
