/*
 * Forwards connectivity and screen broadcasts to optional callbacks and answers one-off queries
 * for the active network and the battery charging state. The constructor subscribes only to the
 * actions whose callback was given to the Builder. register() attaches a single receiver on a
 * Handler's thread and unregister() detaches it. The registered flag guards both against repeat
 * calls. Network reads check ACCESS_NETWORK_STATE first and, when it is missing, report through
 * the reporter instead of reading.
 */
package com.melvarex.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;

import com.melvarex.x.permission.PermissionUtils;
import com.melvarex.x.permission.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectivityTrigger {

    public static final String TAG = "PHONESTATETRIGGER_1";
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private Callback<NetworkInfo> networkCallback;
    private Callback<Boolean> screenCallback;
    private ResultCallback reporter;
    private IntentFilter filter;
    /**
     * Shared by register, unregister and the receiver; it is set true before registering and false
     * before unregistering.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    private ConnectivityReceiver receiver;

    public static class Builder {

        private Context context;
        private ResultCallback reporter;
        private Callback<NetworkInfo> networkCallback;
        private Callback<Boolean> screenCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setReporter(ResultCallback reporter) {
            this.reporter = reporter;
            return this;
        }

        public Builder setNetworkCallback(Callback<NetworkInfo> callback) {
            this.networkCallback = callback;
            return this;
        }

        public ConnectivityTrigger build() {
            return new ConnectivityTrigger(context, reporter, networkCallback, screenCallback);
        }

        public Builder setScreenCallback(Callback<Boolean> screenCallback) {
            this.screenCallback = screenCallback;
            return this;
        }
    }

    /**
     * Private, so instances come only from Builder.build(); a callback left null there is never
     * called.
     */
    private ConnectivityTrigger(Context context, ResultCallback reporter, Callback<NetworkInfo> networkCallback, Callback<Boolean> screenCallback) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.reporter = reporter;
        this.filter = new IntentFilter();
        this.networkCallback = networkCallback;
        if (this.networkCallback != null) {
            this.filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        this.screenCallback = screenCallback;
        if (this.screenCallback != null) {
            this.filter.addAction(Intent.ACTION_SCREEN_ON);
            this.filter.addAction(Intent.ACTION_SCREEN_OFF);
        }
    }

    private void notifyScreen(boolean on) {
        if (this.screenCallback != null) {
            this.screenCallback.onResult(on);
        }
    }

    private void notifyNetworkState() {
        if (PermissionUtils.checkPermission2(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // The platform returns null when no network is active, so the network callback can
            // receive null.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkCallback != null) {
                networkCallback.onResult(networkInfo);
            }
        } else {
            if (reporter != null) {
                reporter.onResult(TAG, "Need Manifest.permission.ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE);
            }
        }
    }

    /**
     * Runs the same permission check as notifyNetworkState but returns the value, which is null
     * when the permission is missing or no network is active.
     */
    public synchronized NetworkInfo getActiveNetworkInfo() {
        NetworkInfo networkInfo = null;
        if (PermissionUtils.checkPermission2(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            if (reporter != null) {
                reporter.onResult(TAG, "Need Manifest.permission.ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE);
            }
        }
        return networkInfo;
    }

    public static class BatteryState {
        public boolean charging = false;
        public boolean usb = false;
        public boolean ac = false;

        public BatteryState(boolean charging, boolean usb, boolean ac) {
            this.charging = charging;
            this.usb = usb;
            this.ac = ac;
        }
    }

    public synchronized BatteryState getBatteryState() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything, so nothing has to be unregistered afterwards.
        Intent intent = context.registerReceiver(null, filter);

        // 获取是否正在充电的状态信息
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging: status FULL on a plugged-in phone gives charging
        // true.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        // 判断充电器是否是USB充电状态
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Compares against the platform codes for USB (2) and AC (1); any other value, including
        // -1 when the extra is absent, leaves both false.
        boolean usbCharge = chargePlug == 2;
        boolean acCharge = chargePlug == 1;

        return new BatteryState(charging, usbCharge, acCharge);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that may still be delivered after unregister() has cleared the
            // flag.
            if (!registered.get()) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                notifyNetworkState();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                notifyScreen(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                notifyScreen(false);
            }
        }
    }

    /**
     * Does nothing while not registered; the receiver is released, so the next register() creates
     * a fresh one.
     */
    public synchronized void unregister() {
        if (registered.get()) {
            registered.set(false);
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /**
     * Broadcasts are delivered on the given Handler's thread, or on the main thread when handler
     * is null; a second call while registered does nothing.
     */
    public synchronized void register(Handler handler) {
        if (!registered.get()) {
            registered.set(true);
            if (receiver == null) {
                receiver = new ConnectivityReceiver();
            }
            // If neither callback was given, the filter has no actions, so the receiver is
            // registered but gets no broadcasts.
            context.registerReceiver(receiver, filter, null, handler);
        }
    }

}
