package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

/**
 * Opens light apps from their cloudhub://lightapp?appid=…&urlparam=… links or from a web link with an app id.
 */
public class LightAppUtils {

    /**
     * What a light app hands back when it closes: its id, a result code and data.
     */
    public interface ResultCallback {
        void onCallback(String appId, String code, String data);
    }

    public static boolean isLightAppUrl(String url) {
        return url != null && url.startsWith("cloudhub://lightapp");
    }

    public static void openLightApp(Activity activity, String url, ResultCallback callback) {
        Uri uri = Uri.parse(url);
        WebLauncher.startAppWithUrl(activity, uri.getQueryParameter("appid"), uri.getQueryParameter("urlparam"));
    }

    /**
     * Opens a shared link in the web container, as the light app when it names one, with the
     * message and chat it came from.
     */
    public static void openLightAppDetail(Activity activity, String url, String lightAppId, String backTitle, String groupName,
                                          RecMessageItem msg, ResultCallback callback, String userId, PersonDetail person) {
        if (isLightAppUrl(url)) {
            openLightApp(activity, url, callback);
            return;
        }
        WebLauncher.start(activity, new WebParams.WebParamsBuilder().setUrl(url).setAppId(lightAppId).setRecMsg(msg));
    }
}
