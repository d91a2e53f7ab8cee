/*
 * Supplies the app's credential strings (share key, encrypt key, consumer key and secret, header
 * signature), a fixed app id, and the name of the server environment. Each credential accessor
 * fetches its value once from a native method, but only while NativeLibLoader's loaded flag is
 * set, and caches the result in a static field. If the native call is skipped, throws, or returns
 * null, it logs, tracks an error event and caches a fixed string instead. In mixed-account mode
 * every accessor returns a fixed string without calling native code or filling the cache. The
 * native path can only succeed once NativeLibLoader.init has loaded the library.
 */
package com.galvonex.config2;

import android.content.Context;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.util.FileTrackUtils;
import com.galvonex.AppConfig;

public class EnvConfig {

    private static final String TAG = EnvConfig.class.getSimpleName();
    /**
     * Cached credential values. Null means not yet fetched, and the value "N/A" is treated the
     * same way, so either one makes the next call run the lookup again.
     */
    private static String shareKey;
    private static String encryptKey;
    private static String consumerKey;
    private static String consumerSecret;
    private static String headerSignatureValue;

    public static String shareKey() {
        if (shareKey == null || shareKey.equals("N/A")) {

            //混合账号
            if (AppConfig.isMixed()) {
                // Mixed mode returns without storing anything, so the field stays null and this
                // branch runs again on every call.
                return "YOUR_SHARE_KEY";
            } else {

                // The loaded flag starts as true and is overwritten by NativeLibLoader.init. A
                // call made before init, or against a library that lacks the symbol, fails with
                // UnsatisfiedLinkError, which the catch below turns into the fallback.
                if (NativeLibLoader.loaded) {
                    try {
                        shareKey = getShareKey(MelvenixApplication.getContext());
                    } catch (Exception | UnsatisfiedLinkError e) {
                        Log.e(TAG, "调用 getShareKey 失败！！！");
                    }
                }
            }

            // Reached when the native call was skipped, threw, or returned null. Storing the
            // fallback makes the check at the top fail from then on, so later calls stop retrying
            // native code and stop re-tracking the error.
            if (shareKey == null) {
                // 写死值
                Log.e(TAG, "读取 share key 失败！！！");
                FileTrackUtils.trackEvent("env_config_error_consumer_share_key");
                shareKey = "YOUR_SHARE_KEY";
            }
        }
        return shareKey;
    }

    /**
     * Same lookup, cache and fallback sequence as shareKey, with its own log text and tracking
     * event.
     */
    public static String encryptKey() {
        if (encryptKey == null || encryptKey.equals("N/A")) {
            if (AppConfig.isMixed()) {
                return "YOUR_ENCRYPT_KEY";
            } else {
                if (NativeLibLoader.loaded) {
                    try {
                        encryptKey = getEncryptKey(MelvenixApplication.getContext());
                    } catch (Exception | UnsatisfiedLinkError e) {
                        Log.e(TAG, "调用 getEncryptKey 失败！！！");
                    }
                }
            }
            if (encryptKey == null) {
                // 写死值
                Log.e(TAG, "读取 encrypt key 失败！！！");
                FileTrackUtils.trackEvent("env_config_error_consumer_encrypt_key");
                encryptKey = "YOUR_ENCRYPT_KEY";
            }
        }
        return encryptKey;
    }

    /**
     * A constant value: there is no native lookup and no mixed-mode branch.
     */
    public static String appId() {
        return "YOUR_APP_ID";
    }

    /**
     * The name of the server environment the app is set to: release, dev, kdtest, devtest or
     * newapptest.
     */
    public static String getEnvSetting() {
        // The codes look like bit flags, but the switch matches exact values only. For example 4
        // gives "devtest", while 0, 3 or any other unlisted code falls to "release".
        switch (HybridSupport.getEnvType()) {
            case 1:
                return "dev";
            case 2:
                return "kdtest";
            case 4:
                return "devtest";
            case 8:
                return "newapptest";
            default:
                return "release";
        }
    }

    /**
     * These are resolved through JNI against the native libraries loaded into the process, such as
     * the one NativeLibLoader.init loads. Each one receives the application context from
     * MelvenixApplication.
     */
    private static native String getShareKey(Context context);

    private static native String getEncryptKey(Context context);

    private static native String getConsumerKey(Context context);

    private static native String getConsumerSecret(Context context);

    private static native String getHeaderSignature(Context context);

    public static String consumerKey() {
        if (consumerKey == null || consumerKey.equals("N/A")) {
            if (AppConfig.isMixed()) {
                // In mixed mode this returns a different fixed string from the non-mixed fallback
                // set further down.
                return "YOUR_MIXED_CONSUMER_KEY";
            } else {
                if (NativeLibLoader.loaded) {
                    try {
                        consumerKey = getConsumerKey(MelvenixApplication.getContext());
                    } catch (Exception | UnsatisfiedLinkError e) {
                        Log.e(TAG, "调用 getConsumerKey 失败！！！");
                    }
                }
            }
            if (consumerKey == null) {
                // 写死值
                Log.e(TAG, "读取 consumer key 失败！！！");
                FileTrackUtils.trackEvent("env_config_error_consumer_key");

                consumerKey = "YOUR_CONSUMER_KEY";
            }
        }
        return consumerKey;
    }

    public static String consumerSecret() {
        if (consumerSecret == null || consumerSecret.equals("N/A")) {
            if (AppConfig.isMixed()) {
                // As with consumerKey, the mixed-mode string and the failure fallback are
                // different strings.
                return "YOUR_MIXED_CONSUMER_SECRET";
            } else {
                if (NativeLibLoader.loaded) {
                    try {
                        consumerSecret = getConsumerSecret(MelvenixApplication.getContext());
                    } catch (Exception | UnsatisfiedLinkError e) {
                        Log.e(TAG, "调用 getConsumerSecret 失败！！！");
                    }
                }
            }
            if (consumerSecret == null) {
                Log.e(TAG, "读取 consumer secret 失败！！！");
                FileTrackUtils.trackEvent("env_config_error_consumer_secret");
                consumerSecret = "YOUR_CONSUMER_SECRET";
            }
        }
        return consumerSecret;
    }

    public static String headerSignature() {
        if (headerSignatureValue == null || headerSignatureValue.equals("N/A")) {
            if (AppConfig.isMixed()) {
                // Here the mixed-mode value and the failure fallback are the same string.
                return "YOUR_HEADER_SIGNATURE";
            } else {
                if (NativeLibLoader.loaded) {
                    try {
                        headerSignatureValue = getHeaderSignature(MelvenixApplication.getContext());
                    } catch (Exception | UnsatisfiedLinkError e) {
                        Log.e(TAG, "读取 getHeaderSignature 失败！！！");
                    }
                }
            }
            if (headerSignatureValue == null) {
                Log.e(TAG, "读取 header signature 失败！！！");
                FileTrackUtils.trackEvent("env_config_error_consumer_header_signature");
                headerSignatureValue = "YOUR_HEADER_SIGNATURE";
            }
        }
        return headerSignatureValue;
    }
}
