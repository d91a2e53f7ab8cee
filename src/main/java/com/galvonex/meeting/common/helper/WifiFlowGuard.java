/*
 * Asks the user for confirmation when not on Wi-Fi and reports the answer through a callback's
 * onResume or onStop. checkWifi asks every time it is called off Wi-Fi. checkWifiChanged asks once
 * per id: it remembers the last id and whether an answer was given, so later calls for that id
 * resume without asking until clear resets both. dismissFlowDialog closes only the dialog that
 * checkWifiChanged shows.
 */
package com.galvonex.meeting.common.helper;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.meeting.common.R;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class WifiFlowGuard {
    public interface FlowCallback {
        void onResume();

        void onStop();
    }

    private static WifiFlowGuard instance;
    private String lastId;
    private boolean confirmed;

    private WifiFlowGuard() {
    }

    public static WifiFlowGuard getInstance() {
        if (instance == null) {
            instance = new WifiFlowGuard();
        }
        return instance;
    }


    public void checkWifi(FragmentActivity ctx, final FlowCallback callback) {
        if (CollectionUtils2.Network.isWifiConnected()) { // 在WIFI环境下，直接创建
            callback.onResume();
            return;
        }

        // The left button calls onStop and the right button calls onResume.
        new MeetingDialogFragment.Builder()
                .setTitle(R.string.meeting_flow_tip_wifi_create)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.DialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment fragment) {
                        callback.onStop();
                    }
                })
                .setOnRightClickListener(new MeetingDialogFragment.Builder.DialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment fragment) {
                        callback.onResume();
                    }
                })
                .create()
                .show(ctx.getSupportFragmentManager(), MeetingDialogFragment.TAG);
    }

    private static final String TAG_FRAGMENT_DIALOG_FLOW = "fragment_dialog_flow";

    public void checkWifiChanged(FragmentActivity ctx, String id, final FlowCallback callback) {
        if (CollectionUtils2.isWifi(ctx)) {
            callback.onResume();
            return;
        }
        // Skips the dialog only when the same id was asked before and answered; either answer
        // counts, so a call after choosing stop still resumes without asking.
        if (TextUtils.equals(lastId, id) && confirmed) {
            callback.onResume();
            return;
        }
        // Stored before the dialog is shown, so the answer given is tied to this id.
        lastId = id;

        // Shown under TAG_FRAGMENT_DIALOG_FLOW so dismissFlowDialog can find it; each button
        // reports to the callback and then marks the id as answered.
        new MeetingDialogFragment.Builder()
                .setTitle(R.string.meeting_flow_tip_wifi_changed)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.DialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment fragment) {
                        callback.onStop();
                        confirmed = true;
                    }
                })
                .setOnRightClickListener(new MeetingDialogFragment.Builder.DialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment fragment) {
                        callback.onResume();
                        confirmed = true;
                    }
                })
                .create()
                .show(ctx.getSupportFragmentManager(), TAG_FRAGMENT_DIALOG_FLOW);
    }

    /**
     * Forgets the last id and answer, so the next checkWifiChanged call off Wi-Fi asks again.
     */
    public void clear() {
        lastId = null;
        confirmed = false;
    }

    public void dismissFlowDialog(FragmentActivity ctx) {
        Fragment fragment = ctx.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_DIALOG_FLOW);
        // Does nothing when no dialog with that tag is attached.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
