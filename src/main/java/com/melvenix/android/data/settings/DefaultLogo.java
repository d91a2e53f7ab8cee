package com.melvenix.android.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;

/**
 * The signed-in user's settings of the team (network) and the app, kept in the "default_logo"
 * preferences. Modes and features are off unless set; sounds, vibration, guides and first-time
 * flags start on.
 */
public class DefaultLogo {

    private static SharedPreferences sp() {
        return MelvenixApplication.getContext().getSharedPreferences("default_logo", Context.MODE_PRIVATE);
    }

    public static void clear() {
        sp().edit().clear().apply();
    }

    public static String getChattingGroupId() {
        return sp().getString("chattingGroupId", "");
    }

    public static long getLastReportTime() {
        return sp().getLong("lastReportTime", 0L);
    }

    public static String getLogoUrl() {
        return sp().getString("logoUrl", "");
    }

    public static String getNetwork() {
        return sp().getString("network", Me.get().open_eid);
    }

    public static String getNetworkId() {
        return sp().getString("networkId", Me.get().open_eid);
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static String getTokenSecret() {
        return sp().getString("tokenSecret", "");
    }

    public static User getUser() {
        return new User(getUserId(), sp().getString("user", Me.get().name), getNetwork());
    }

    public static String getUserId() {
        return sp().getString("userId", Me.get().id);
    }

    public static boolean hasTakePhotoSetting() {
        return sp().getBoolean("takePhotoSetting", false);
    }

    public static boolean isAutoAnswerEnabled() {
        return sp().getBoolean("autoAnswerEnabled", false);
    }

    public static boolean isCameraPickerEnabled() {
        return sp().getBoolean("cameraPickerEnabled", true);
    }

    public static boolean isChatSoundEnabled() {
        return sp().getBoolean("chatSoundEnabled", true);
    }

    public static boolean isChatVibrateEnabled() {
        return sp().getBoolean("chatVibrateEnabled", true);
    }

    public static boolean isDefaultLogo() {
        return sp().getBoolean("defaultLogo", true);
    }

    public static boolean isExperienceMode() {
        return sp().getBoolean("experienceMode", false);
    }

    public static boolean isExtFriendOnlyEnabled() {
        return sp().getBoolean("extFriendOnlyEnabled", false);
    }

    public static boolean isFirstCheckIn() {
        return sp().getBoolean("firstCheckIn", true);
    }

    public static boolean isFirstLogin() {
        return sp().getBoolean("firstLogin", true);
    }

    public static boolean isFirstPointClicked() {
        return sp().getBoolean("firstPointClicked", false);
    }

    public static boolean isGroupCheckIgnored() {
        return sp().getBoolean("groupCheckIgnored", false);
    }

    public static boolean isGuideEnabled() {
        return sp().getBoolean("guideEnabled", true);
    }

    public static boolean isLineModeLocal() {
        return sp().getBoolean("lineModeLocal", false);
    }

    public static boolean isMultiSelectDisabled() {
        return sp().getBoolean("multiSelectDisabled", false);
    }

    public static boolean isMyFileEnabled() {
        return sp().getBoolean("myFileEnabled", true);
    }

    public static boolean isPersonalSpace() {
        return sp().getBoolean("personalSpace", false);
    }

    public static boolean isPersonalSpaceEnabled() {
        return sp().getBoolean("personalSpaceEnabled", false);
    }

    public static boolean isRedDotSeen() {
        return sp().getBoolean("redDotSeen", false);
    }

    public static boolean isRestrictedMode() {
        return sp().getBoolean("restrictedMode", false);
    }

    public static boolean isScreenShotShareEnabled() {
        return sp().getBoolean("screenShotShareEnabled", true);
    }

    public static boolean isSignListDirty() {
        return sp().getBoolean("signListDirty", false);
    }

    public static boolean isTwoLineApps() {
        return sp().getBoolean("twoLineApps", false);
    }

    public static void setCurrentGroup(String value) {
        sp().edit().putString("chattingGroupId", value).apply();
    }

    public static void setFirstCheckIn(boolean value) {
        sp().edit().putBoolean("firstCheckIn", value).apply();
    }

    public static void setFirstLogin(boolean value) {
        sp().edit().putBoolean("firstLogin", value).apply();
    }

    public static void setFirstPointClicked(boolean value) {
        sp().edit().putBoolean("firstPointClicked", value).apply();
    }

    public static void setGroupId(String value) {
        sp().edit().putString("chattingGroupId", value).apply();
    }

    public static void setLastReportTime(long value) {
        sp().edit().putLong("lastReportTime", value).apply();
    }

    public static void setNetwork(String value) {
        sp().edit().putString("network", value).apply();
    }

    public static void setRedDotSeen(boolean value) {
        sp().edit().putBoolean("redDotSeen", value).apply();
    }

    public static void setSignListDirty(boolean value) {
        sp().edit().putBoolean("signListDirty", value).apply();
    }
}
