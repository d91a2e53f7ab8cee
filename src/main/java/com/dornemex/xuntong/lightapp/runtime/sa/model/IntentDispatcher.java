package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the broadcasts the page host receives to the receivers that operations registered here
 * (operations get this dispatcher as an argument).
 */
public class IntentDispatcher {

    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    public synchronized void register(BroadcastReceiver receiver) {
        receivers.add(receiver);
    }

    public void handleIntent(Context context, Intent intent) {
        List<BroadcastReceiver> copy;
        synchronized (this) {
            copy = new ArrayList<>(receivers);
        }
        for (BroadcastReceiver receiver : copy) {
            receiver.onReceive(context, intent);
        }
    }

    public synchronized void release() {
        receivers.clear();
    }
}
