/*
 * Logs the user out by clearing the stored password, caches and check-in helpers, stopping the
 * unread service, resetting Session, the DAO layer and app state, and shutting the IM connection.
 * Cookies are removed from the engine that TeamConfig.canUseHybridRender selects: the
 * com.tencent.smtt CookieManager when it is true, Android's WebView CookieManager otherwise.
 */
package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.dao.DaoManager;
import com.melvenix.android.data.cache.DataCache;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.data.settings.account.AccountSettings;
import com.melvenix.android.service.GetUnreadService;
import com.tencent.smtt.sdk.CookieManager;
import com.galvonex.checkin.homepage.CheckinHomeHelper;
import com.galvonex.checkin.homepage.CheckinStateHelper;
import com.galvonex.contact.dialogs.cache.ContactDialogCache;
import com.galvonex.im.connection.ImConnection;
import com.galvonex.logsdk.AppLog;
import com.galvonex.state.store.AppStateStore;

public class LogoutHelper {


    public static void logout(Context context) {
        AppLog.writeCategory("referral", "----------------loginout----------------");
        DefaultLogo.clear();
        AccountSettings.setPassword("");
        ContactDialogCache.getInstance().clearCache();
        CheckinHomeHelper.getInstance().release(context);
        CheckinStateHelper.getInstance().release(context);
        GetUnreadService.stop(context);
        // Clears the user and active token, but the pending token values survive.
        Session.reset();
        DaoManager.release();

        AppStateStore.reset();

        HybridSupport.setLoggedIn(false);

        // Disconnects before releasing the shared IM connection.
        ImConnection.getInstance().disconnect();
        ImConnection.getInstance().release();

        if (TeamConfig.canUseHybridRender()) {
            CookieManager.getInstance().removeAllCookie();
        } else {
            android.webkit.CookieManager.getInstance().removeAllCookie();
        }

        DataCache.getInstance().reset();
    }
}
