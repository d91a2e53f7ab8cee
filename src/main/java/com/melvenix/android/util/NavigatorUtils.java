package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.RouteRequest;

/**
 * Opens the person and public account screens through their routes.
 */
public class NavigatorUtils {

    public static void startActivity(Activity activity, Class<?> page) {
        activity.startActivity(new Intent(activity, page));
    }

    /**
     * The person's detail page; linkSpace marks a person seen in a cooperative space group.
     */
    public static void openPersonDetail(Activity activity, PersonDetail person, boolean linkSpace) {
        Bundle extras = new Bundle();
        extras.putString("userId", person.id);
        extras.putBoolean("LINK_SPACE_GROUP", linkSpace);
        new RouteRequest(activity, "cloudhub://personinfo").withExtras(extras).navigate();
    }

    public static void openPersonCard(Activity activity, String personId, PersonDetail person) {
        Bundle extras = new Bundle();
        extras.putString("userId", personId);
        new RouteRequest(activity, "cloudhub://personinfo").withExtras(extras).navigate();
    }

    /** The public account's conversation. */
    public static void openPubAccount(Activity activity, PersonDetail account) {
        Bundle extras = new Bundle();
        extras.putString("userId", account.id);
        extras.putString("title", account.name);
        new RouteRequest(activity, "cloudhub://chat/activity").withExtras(extras).navigate();
    }

    /** The public account's own page, where its messages can be managed. */
    public static void openPubAccountManage(Activity activity, String accountId) {
        Bundle extras = new Bundle();
        extras.putString("userId", accountId);
        new RouteRequest(activity, "cloudhub://personinfo").withExtras(extras).navigate();
    }
}
