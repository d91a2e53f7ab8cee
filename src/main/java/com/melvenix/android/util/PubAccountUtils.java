package com.melvenix.android.util;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.dao.PersonDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribing to public accounts: the server is told, then the stored account is marked subscribed.
 */
public class PubAccountUtils {

    public static void subscribePubAccount(final Activity activity, final PersonDetail account) {
        NetworkManager.getInstance().enqueue(new Request<Void>(Request.POST,
                UrlUtils.buildUrl("xuntong/ecLite/convers/pubacct/subscribe.action"), new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                account.subscribe = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PersonDao.getInstance().savePersonDetail(account);
                    }
                }, "pubacc-save").start();
            }

            @Override
            protected void onError(NetworkException e) {
                if (!ActionLogger.isActivityDestroyed(activity)) {
                    ToastUtils.showToast(activity, e.getErrorMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", account.id);
                params.put("action", "0");
                return params;
            }

            @Override
            protected Void parse(String data) throws ParseException {
                return null;
            }
        });
    }

    public static void subscribe(Activity activity, PersonDetail account) {
        subscribePubAccount(activity, account);
    }

}
