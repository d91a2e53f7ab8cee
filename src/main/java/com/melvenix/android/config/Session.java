/*
 * Keeps the signed-in session in static fields shared by the whole process: the user, the active
 * network, token and token secret, a pending copy of those three, network availability, and
 * several flags and counters. Login values are staged with the pending setters and copied into the
 * active fields by applyPendingSession, which also persists the network through DefaultLogo. init
 * reloads the user and network from DefaultLogo, and reset clears the user-level values on logout.
 */
package com.melvenix.android.config;

import com.melvenix.android.domain.User;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.StringUtils2;

public class Session {
    private static User user;
    /**
     * 网络是否可用
     */
    private static boolean networkAvailable = true;
    /**
     * 最后一次网络操作的时间
     */
    private static long sessionTime;
    private static String pendingToken = "";
    private static String pendingTokenSecret = "";
    private static String pendingNetwork = "";
    private static String network = "";
    private static String token = "";
    private static String tokenSecret = "";
    public static boolean userStateFlag;
    public static boolean userExtraFlag;
    public static int userStateCount;
    public static long stateTimestamp;
    public static boolean appStateFlag;
    /**
     * 系统锁屏倒计时. 该变量初始值一定要比系统锁屏定时器大
     */
    public static int lockCountdown = 300001;

    public static boolean appExtraFlag;
    /**
     * 是否要要进行同步
     */
    public static boolean syncPending;
    /**
     * 最后一次提醒的时间戳
     */
    public static long stampZ;

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static long getSessionTime() {
        return sessionTime;
    }

    public static String getPendingToken() {
        return pendingToken;
    }

    public static String getPendingTokenSecret() {
        return pendingTokenSecret;
    }

    /**
     * Copies all three pending values together. The pending fields keep their values, so a second
     * call applies the same session again.
     */
    public static void applyPendingSession() {
        Session.token = Session.pendingToken;
        Session.tokenSecret = Session.pendingTokenSecret;
        Session.network = Session.pendingNetwork;

        DefaultLogo.setNetwork(Session.network);
    }

    public static String getPendingNetwork() {
        return pendingNetwork;
    }

    public static void setUser(User user) {
        Session.user = user;
    }

    public static void setSessionTime(long sessionTime) {
        Session.sessionTime = sessionTime;
    }

    public static void setPendingToken(String pendingToken) {
        Session.pendingToken = pendingToken;
    }

    public static void setPendingTokenSecret(String pendingTokenSecret) {
        Session.pendingTokenSecret = pendingTokenSecret;
    }

    public static void setPendingNetwork(String pendingNetwork) {
        Session.pendingNetwork = pendingNetwork;
    }

    public static String getNetwork() {
        return network;
    }

    public static String getToken() {
        return token;
    }

    public static String getTokenSecret() {
        return tokenSecret;
    }

    public static User getUser() {
        return user;
    }

    public static void init() {
        Session.user = DefaultLogo.getUser();

        // A stored non-empty network wins; otherwise the user's domain is used, or an empty string
        // when no user is stored.
        Session.network = !StringUtils2.isEmpty(DefaultLogo.getNetwork())
                ? DefaultLogo.getNetwork()
                : (Session.user != null ? Session.user.getUserDomain() : "");
        Session.setNetworkAvailable(CollectionUtils2.isNetworkConnected(CollectionUtils2.getAppContext()));
        Session.setSessionTime(0);
    }

    /**
     * Clears only user-level state. The pending values, network availability, session time,
     * lockCountdown, stateTimestamp, stampZ, and the app-level and sync flags are left untouched.
     */
    public static void reset() {
        Session.user = null;
        Session.network = "";
        Session.token = "";
        Session.tokenSecret = "";
        Session.userStateFlag = false;
        Session.userExtraFlag = false;
        Session.userStateCount = 0;

    }

    public static void setNetworkAvailable(boolean networkAvailable) {
        Session.networkAvailable = networkAvailable;
    }

    public static void setToken(String token) {
        Session.token = token;
    }

    public static void setTokenSecret(String tokenSecret) {
        Session.tokenSecret = tokenSecret;
    }
}
