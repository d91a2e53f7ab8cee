/*
 * Static shortcuts that fill a WebParams builder with an app id, url, title or flags and hand it
 * to WebActivity.launch. Each helper sets only the fields it names. The rest keep the WebParams
 * defaults: menu flag on, no close event, no forced X5 and no result code.
 */
package com.galvonex.web.ui;

import android.content.Context;

import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;
import com.renhe.yzj.R;

public class WebLauncher {
    public static void startUrlWithTitle(Context context, String url, String title) {
        start(context, new WebParams.WebParamsBuilder().setUrl(url).setTitle(title));
    }

    public static void startUrlWithTitleForResult(Context context, String url, String title, int requestCode) {
        // The request code takes effect only when context is an Activity; otherwise the page opens
        // without a result.
        start(context, new WebParams.WebParamsBuilder()
                .setUrl(url)
                .setTitle(title)
                .setStartReqCode(requestCode));
    }

    public static void start(Context context, WebParams.WebParamsBuilder builder) {
        WebActivity.launch(context, builder);
    }

    public static void startUrl(Context context, String url) {
        start(context, new WebParams.WebParamsBuilder().setUrl(url));
    }

    public static void startApp(Context context, String appId) {
        start(context, new WebParams.WebParamsBuilder().setAppId(appId));
    }

    public static void startBuyApp(Context context, PortalModel portal) {
        // Unlike the other helpers, this one asks for a close event and sets the menu flag, which
        // isShowMenu honours because no app id is set.
        start(context, new WebParams.WebParamsBuilder()
                .setUrl(AppCenterModel.getBuyAppUrl(portal))
                .setTitle(CollectionUtils2.getString(R.string.buy_app))
                .setPostCloseEvent(true)
                .setShowMenu(true));
    }


    public static void startAppWithTitleAndUrl(Context context, String appId, String title,
                                               String url) {
        start(context, new WebParams.WebParamsBuilder().setAppId(appId).setTitle(title).setUrl(url));
    }

    public static void startAppWithTitle(Context context, String appId, String title) {
        start(context, new WebParams.WebParamsBuilder().setAppId(appId).setTitle(title));
    }

    public static void startAppWithUrl(Context context, String appId, String url) {
        start(context, new WebParams.WebParamsBuilder().setAppId(appId).setUrl(url));
    }

    public static void startFromMenu(Context context, XtMenu menu) {
        // The menu's app id, name and url are copied as given, so null values pass straight into
        // the params.
        start(context, new WebParams.WebParamsBuilder()
                .setAppId(menu.getAppid())
                .setTitle(menu.getName())
                .setUrl(menu.getUrl()));
    }

    public static void startCustomerService(Context context) {
        // Opens a fixed app id under a localized title.
        startAppWithTitle(context, "10826", CollectionUtils2.getString(R.string.fag_myself_ll_service_left_text));
    }
}
