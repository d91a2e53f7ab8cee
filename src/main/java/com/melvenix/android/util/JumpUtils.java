package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.activity.LoginActivity;

/**
 * 从签到首页跳转到登录页与公众号页
 */
public class JumpUtils {

    public static void goToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openPubAccountManager(Activity activity, String name, String id) {
        NavigatorUtils.openPubAccountManage(activity, id);
    }

    /**
     * eventData 为公众号配置的事件数据，当前公众号页不使用
     */
    public static void openPubAccountChat(Activity activity, PersonDetail personDetail, String eventData) {
        NavigatorUtils.openPubAccount(activity, personDetail);
    }
}
