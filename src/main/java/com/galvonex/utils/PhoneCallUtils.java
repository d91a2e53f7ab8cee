package com.galvonex.utils;

import android.app.Activity;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls through the server: a free call rings both me and the callee, and a masked number is
 * looked up as the real one.
 */
public class PhoneCallUtils {

    /**
     * Asks the server to connect me with the person at phone; the outcome is shown as a toast.
     */
    public static void startFreeCall(final Activity activity, String phone, String personId) {
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("personId", personId);
        NetworkManager.getInstance().enqueue(new Request<Void>(Request.POST, UrlUtils.buildUrl("openaccess/freecall/start"),
                new Response.Callback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        Toast.makeText(activity, R.string.freecall_started, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Void parse(String data) {
                return null;
            }
        });
    }

    /**
     * The real number behind the masked phone of the person, handed to the consumer on the main
     * thread.
     */
    public static void fetchRealPhone(Consumer<Response<String>> consumer, String personId) {
        final Map<String, String> params = new HashMap<>();
        params.put("personId", personId);
        NetworkManager.getInstance().rxRequest(new Request<String>(Request.GET, UrlUtils.buildUrl("openaccess/user/getRealPhone"), null) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
