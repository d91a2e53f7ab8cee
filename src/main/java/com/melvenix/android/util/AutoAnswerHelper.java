package com.melvenix.android.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melvenix.android.data.AutoAnswerData;
import com.melvenix.android.data.settings.DefaultLogo;

public class AutoAnswerHelper {

    /**
     * Only the latest listener is kept; a second start replaces this reference without
     * unregistering the earlier one, which then can no longer be removed.
     */
    private static AutoAnswerListener autoAnswerListener;

    /**
     * 执行自动接听操作
     *
     * @param context context
     */
    public static void startAutoAnswer(final Context context) {
        if (DefaultLogo.isAutoAnswerEnabled()) {
            //获取电话服务
            TelephonyManager telMag = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telMag != null) {
                autoAnswerListener = new AutoAnswerListener(context);
                //注册电话状态监听事件
                telMag.listen(autoAnswerListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            // Auto answer turns itself off 35 seconds after it starts, whether or not a call
            // arrives.
            scheduleStopAutoAnswer(context, 35000);
        }
    }

    /**
     * 取消自动接听操作
     *
     * @param context
     */
    public static void stopAutoAnswer(Context context) {

        TelephonyManager teleMag = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (teleMag != null && autoAnswerListener != null) {
            //取消注册电话状态监听事件
            teleMag.listen(autoAnswerListener, PhoneStateListener.LISTEN_NONE);
        }

        // The data is reset even when no listener was registered.
        AutoAnswerData.reset();
    }

    public static void scheduleStopAutoAnswer(final Context context, final long delayMillis) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The stop runs from finally, so an interrupted sleep ends auto answer early
                    // rather than leaving it on.
                    stopAutoAnswer(context);
                }
            }
        }).start();
    }
}
