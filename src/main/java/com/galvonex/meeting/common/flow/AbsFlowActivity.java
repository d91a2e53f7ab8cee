/*
 * Base screen for a flow that has to react when the device leaves or rejoins Wi-Fi. In onCreate it
 * clears the shared WifiFlowGuard and registers a connectivity receiver. The receiver compares the
 * current Wi-Fi state with the last one it saw and pushes a value into a LiveData. The observer of
 * that LiveData either asks the guard to check the Wi-Fi change for this flow or dismisses the
 * guard's dialog. When the guard reports stop, onFlowStop from FlowStopListener ends the flow, and
 * the subclass implements it.
 */
package com.galvonex.meeting.common.flow;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.meeting.common.helper.WifiFlowGuard;

import java.util.UUID;

public abstract class AbsFlowActivity extends MelveNixFragmentActivity implements FlowStopListener {

    /**
     * A random id made once per activity instance, so the guard can tell this flow apart from
     * others.
     */
    private final String id = UUID.randomUUID().toString();
    /**
     * Observed with this activity as lifecycle owner, so onChanged runs only while the activity is
     * at least started.
     */
    private MutableLiveData<Boolean> connectedState = new MutableLiveData<>();
    /**
     * Wi-Fi state seen at the last handled broadcast, the baseline for spotting a drop.
     */
    private boolean wasConnected;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        WifiFlowGuard.getInstance().clear();

        bindStateObserver();
    }

    private void bindStateObserver() {
        // The baseline is seeded before the receiver is registered, so the first broadcast is
        // compared against the state at creation.
        wasConnected = AndroidUtils.Network.isWifiConnected();
        connectedState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean connected) {
                // The value here is the one the receiver posts. True means Wi-Fi was just lost
                // after being connected, and false means Wi-Fi is connected.
                if (connected) {
                    WifiFlowGuard.getInstance().checkWifiChanged(AbsFlowActivity.this, id,
                            new WifiFlowGuard.FlowCallback() {
                                @Override
                                public void onResume() {

                                }

                                @Override
                                public void onStop() {
                                    onFlowStop();
                                }
                            });
                } else {
                    WifiFlowGuard.getInstance().dismissFlowDialog(AbsFlowActivity.this);
                }
            }
        });
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no network at all, or while finishing, are ignored, and wasConnected
            // then keeps its old value.
            if (AndroidUtils.Network.isConnected() && !isFinishing()) {
                boolean connected = AndroidUtils.Network.isWifiConnected();
                if (connected) {
                    // Being on Wi-Fi posts false, which dismisses any open guard dialog.
                    connectedState.setValue(false);
                } else if (wasConnected) {
                    // 仅在之前连着 Wi-Fi 时才提示
                    connectedState.setValue(true);
                }
                // The baseline is updated only after a value is posted, so a lost-Wi-Fi value is
                // posted only on the broadcast that first sees the change.
                wasConnected = connected;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy is allowed, because the activity context is still
        // usable here.
        unregisterReceiver(connectivityReceiver);
    }
}
