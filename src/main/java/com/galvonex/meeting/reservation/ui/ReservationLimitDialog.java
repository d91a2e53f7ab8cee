package com.galvonex.meeting.reservation.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.meeting.common.R;

/**
 * Asks before a reservation for more than 50 people: "written" is whether the user chose to go on
 * with a written notice instead of calls.
 */
public class ReservationLimitDialog {

    public interface OnLimitConfirmListener {
        void onConfirm(boolean written);
    }

    private final AlertDialog dialog;

    public ReservationLimitDialog(Activity activity, final OnLimitConfirmListener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(CollectionUtils2.getString(R.string.meeting_reservation_limit_title))
                .setMessage(CollectionUtils2.getString(R.string.meeting_reservation_limit_tip))
                .setPositiveButton(CollectionUtils2.getString(R.string.meeting_reservation_limit_written), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm(true);
                    }
                })
                .setNegativeButton(CollectionUtils2.getString(R.string.meeting_reservation_limit_call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm(false);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
