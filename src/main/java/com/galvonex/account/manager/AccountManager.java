package com.galvonex.account.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.AddContactResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.ResultCallback;
import com.melvenix.android.data.settings.DefaultLogo;

import java.util.List;

/**
 * The signed-in account. Sign-in is not part of this build: the stand-in user ({@link Me}) is
 * always signed in.
 */
public class AccountManager {

    public static boolean isLoggedIn() {
        return Me.get() != null && Me.get().id != null;
    }

    /**
     * Forwarding is off in restricted mode.
     */
    public static boolean isForwardEnabled() {
        return !DefaultLogo.isRestrictedMode();
    }

    /**
     * Adds the persons to the user's contacts (from where, with a remark); the callback gets the
     * server's answer (an AddContactResponse with the persons added) on the main thread.
     */
    public static void addContacts(Activity activity, final String source, final List<String> personIds,
                                   final String remark, final ResultCallback<NetResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetRequest request = new NetRequest() {
                    @Override
                    public void initRequest() {
                        setUrl(0, "openaccess/contacts/addContacts");
                    }

                    @Override
                    public NetParam[] getParams() {
                        return NetParam.add("personIds", TextUtils.join(",", personIds)).add("source", source)
                                .add("remark", remark).build();
                    }
                };
                final AddContactResponse response = new AddContactResponse();
                NetClient.sendRequest(request, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(response);
                    }
                });
            }
        }, "add-contacts").start();
    }
}
