package com.melvenix.android.ui.model.app;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.util.UrlUtils;

/**
 * Pages of the app center.
 */
public class AppCenterModel {

    /**
     * The purchase page of a paid light app.
     */
    public static String getBuyAppUrl(PortalModel portal) {
        return UrlUtils.buildUrl("/appcenter/buy?appId=" + portal.getAppId());
    }
}
