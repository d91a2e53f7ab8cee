package com.melvenix.android.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * App-wide settings and one-time flags, kept in the "hybrid_support" preferences: the server
 * environment, feature switches, red points, tips already shown and small values of the screens.
 */
public class HybridSupport {

    private static SharedPreferences sp() {
        return MelvenixApplication.getContext().getSharedPreferences("hybrid_support", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getIntValue(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putIntValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLongValue(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLongValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * True until {@link #markFlag} is called for the key.
     */
    public static boolean getFlag(String key) {
        return !sp().getBoolean("flag_" + key, false);
    }

    public static void markFlag(String key) {
        sp().edit().putBoolean("flag_" + key, true).apply();
    }

    /**
     * True until {@link #setFirstShown} (or {@link #markShown}) is called for the key.
     */
    public static boolean isFirstShow(String key) {
        return getFlag("shown_" + key);
    }

    public static boolean isFirstTime(String key) {
        return isFirstShow(key);
    }

    public static void setFirstShown(String key) {
        markFlag("shown_" + key);
    }

    public static void markShown(String key) {
        setFirstShown(key);
    }

    public static void setLocationTipShown() {
        sp().edit().putBoolean("showLocationTip", false).apply();
    }

    /**
     * Forgets the check-in state kept here (located, sign-in tip read).
     */
    public static void clearCheckInCache() {
        sp().edit().remove("checkInLocated").remove("signInTipRead").apply();
    }

    public static int getDisplayLevel() {
        return sp().getInt("displayLevel", 0);
    }

    public static int getEnvType() {
        return sp().getInt("envType", 0);
    }

    public static boolean isBigScreen() {
        return sp().getBoolean("bigScreen", false);
    }

    public static boolean isCrmChanged() {
        return sp().getBoolean("crmChanged", false);
    }

    public static boolean isEnabled() {
        return sp().getBoolean("enabled", true);
    }

    public static boolean isEncryptDbEnabled() {
        return sp().getBoolean("encryptDbEnabled", false);
    }

    public static boolean isFilePreviewEnabled() {
        return sp().getBoolean("filePreviewEnabled", true);
    }

    public static boolean isGestureLockEnabled() {
        return sp().getBoolean("gestureLockEnabled", false);
    }

    public static boolean isLegacyWorkBench() {
        return sp().getBoolean("legacyWorkBench", false);
    }

    public static boolean isLoggedIn() {
        return sp().getBoolean("loggedIn", false);
    }

    public static boolean isNewFeatureShown() {
        return sp().getBoolean("newFeatureShown", false);
    }

    public static boolean isPreloadEnabled() {
        return sp().getBoolean("preloadEnabled", false);
    }

    public static boolean isProxyEnabled() {
        return sp().getBoolean("proxyEnabled", false);
    }

    public static boolean isProxyPortEnabled() {
        return sp().getBoolean("proxyPortEnabled", false);
    }

    public static boolean isRestartPromptEnabled() {
        return sp().getBoolean("restartPromptEnabled", true);
    }

    public static boolean isSecretModelOn() {
        return sp().getBoolean("secretModel", false);
    }

    public static boolean isX5Available() {
        return sp().getBoolean("x5Available", false);
    }

    public static boolean needShowLocationTip() {
        return sp().getBoolean("showLocationTip", true);
    }

    public static void setCheckInLocated(boolean value) {
        sp().edit().putBoolean("checkInLocated", value).apply();
    }

    public static void setCrmChanged(boolean value) {
        sp().edit().putBoolean("crmChanged", value).apply();
    }

    public static void setEnvType(int value) {
        sp().edit().putInt("envType", value).apply();
    }

    public static void setLoggedIn(boolean value) {
        sp().edit().putBoolean("loggedIn", value).apply();
    }

    public static void setNewFeatureShown(boolean value) {
        sp().edit().putBoolean("newFeatureShown", value).apply();
    }

    public static void setRestartPromptEnabled(boolean value) {
        sp().edit().putBoolean("restartPromptEnabled", value).apply();
    }

    public static void setSecretModel(boolean value) {
        sp().edit().putBoolean("secretModel", value).apply();
    }

    public static void setShowFeedbackRedPoint(boolean value) {
        sp().edit().putBoolean("showFeedbackRedPoint", value).apply();
    }

    public static void setShowManagerAreaRedPoint(boolean value) {
        sp().edit().putBoolean("showManagerAreaRedPoint", value).apply();
    }

    public static void setShowMyCardRedPoint(boolean value) {
        sp().edit().putBoolean("showMyCardRedPoint", value).apply();
    }

    public static void setShowMyTeamRedPoint(boolean value) {
        sp().edit().putBoolean("showMyTeamRedPoint", value).apply();
    }

    public static void setShowMyZoneRedPoint(boolean value) {
        sp().edit().putBoolean("showMyZoneRedPoint", value).apply();
    }

    public static void setShowPrivilegeRedPoint(boolean value) {
        sp().edit().putBoolean("showPrivilegeRedPoint", value).apply();
    }

    public static void setShowRedPacketRedPoint(boolean value) {
        sp().edit().putBoolean("showRedPacketRedPoint", value).apply();
    }

    public static void setShowValueAddedRedPoint(boolean value) {
        sp().edit().putBoolean("showValueAddedRedPoint", value).apply();
    }

    public static void setSignInTipRead(boolean value) {
        sp().edit().putBoolean("signInTipRead", value).apply();
    }
}
