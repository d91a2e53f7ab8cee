package com.galvonex.web.ui;

import android.app.Activity;

import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;

/**
 * The customer-service entry of a light app: its service page, or a notice that there is none.
 */
class CustomerServiceHelper {

    static void openPage(Activity activity, String url) {
        WebLauncher.startUrl(activity, url);
    }

    static void showNoService(Activity activity) {
        ToastUtils.show(activity, R.string.web_no_customer_service);
    }
}
