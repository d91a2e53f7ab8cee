package com.galvonex.checkin.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 综合模式下再次签到时的选择框：取消（left）、更新上次签到（middle）、新的签到（right）
 */
public class DAttendAlertWindow {

    public enum BottomClickType {
        left, middle, right
    }

    public interface BottomClickListener {
        void onBottomClick(BottomClickType type);
    }

    private final Activity activity;
    private final BottomClickListener listener;

    public DAttendAlertWindow(Activity activity, BottomClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(String message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBottomClick(BottomClickType.left);
                    }
                })
                .setNeutralButton("更新上次签到", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBottomClick(BottomClickType.middle);
                    }
                })
                .setPositiveButton("新的签到", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBottomClick(BottomClickType.right);
                    }
                })
                .show();
    }
}
