package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;

/**
 * 签到首页的对话框：定位中的等待框、首次签到说明、签到成功奖励
 */
public class DialogHelper {
    private final Activity activity;
    private ProgressDialog loadingDialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(int messageRes, boolean cancelable, final LoadingCancelListener cancelListener) {
        dismissLoading();
        if (activity.isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getString(messageRes));
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void showFirstCheckInDialog(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("签到成功")
                .setMessage("这是你的第一次签到。以后进入考勤范围或连接考勤Wi-Fi即可一键签到。")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * 有奖励信息时显示奖励对话框
     *
     * @return 是否显示了对话框
     */
    public boolean showSignSuccessDialog(DAttendNetWrapBean result, DABonusNetBean bonus) {
        if (bonus == null || TextUtils.isEmpty(bonus.getContent()) || activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(bonus.getTitle()) ? "签到成功" : bonus.getTitle())
                .setMessage(bonus.getContent())
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    public interface LoadingCancelListener {
        void onCancel();
    }
}
