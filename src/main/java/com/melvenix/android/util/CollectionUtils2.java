package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

/**
 * Application-wide helpers: collections, string and colour resources, clipboard, network state and
 * screen sizes, all against the application context.
 */
public class CollectionUtils2 {

    private static WeakReference<Activity> topActivity;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o) {
        return (T) o;
    }

    public static Context getAppContext() {
        return MelvenixApplication.getContext();
    }

    public static Context getContext() {
        return MelvenixApplication.getContext();
    }

    public static void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return getAppContext().getString(resId, args);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getAppContext().getString(resId, args);
    }

    public static String formatResString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    /**
     * Formats the string resId with the args; Integer args are string resource ids and stand for
     * their strings.
     */
    public static String format(int resId, Object... args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Integer ? getString((Integer) args[i]) : args[i];
        }
        return formatString(resId, values);
    }

    public static String getFormatString(int resId, Object... args) {
        return format(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getAppContext(), resId);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode() {
        try {
            PackageInfo info = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void showToast(String text) {
        Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Same as {@link #showToast(String)}. */
    public static void toast(String text) {
        showToast(text);
    }

    public static void logError(String msg) {
        Log.e("CollectionUtils2", msg);
    }

    public static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(getAppContext());
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void copyText(Context context, String text) {
        setClipboardText(context, text);
    }

    public static void setClipboardText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static class Dimens {
        public static int dp2px(float dp) {
            return (int) (dp * getAppContext().getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class Screen {
        public static DisplayMetrics getDisplayMetrics() {
            return getAppContext().getResources().getDisplayMetrics();
        }
    }

    public static class ScreenUtils {
        /**
         * {width, height} in pixels.
         */
        public static int[] getScreenSize() {
            DisplayMetrics dm = Screen.getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
    }

    public static class Network {
        public static boolean isWifiConnected() {
            return isWifi(getAppContext());
        }
    }

    public static class NetworkHelper {
        public static boolean isNetworkAvailable() {
            return isNetworkConnected(getAppContext());
        }
    }

    public static class BitmapUtils {
        public static Bitmap toBitmap(byte[] bytes) {
            return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        /**
         * Scales the bitmap so that its longer side is at most maxSize, keeping the aspect ratio.
         */
        public static Bitmap scale(Bitmap bitmap, int maxSize) {
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w <= maxSize && h <= maxSize) {
                return bitmap;
            }
            float ratio = (float) maxSize / Math.max(w, h);
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * ratio)), Math.max(1, (int) (h * ratio)), true);
        }
    }
}
