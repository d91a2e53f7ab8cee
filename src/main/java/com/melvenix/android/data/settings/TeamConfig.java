/*
 * Stores per-team settings in a key-value preferences file named "yzj_team_" plus the team id, and
 * exposes typed getters and setters over it. init picks the team. After that, every accessor
 * routes through getPrefs with the cached id, so all reads and writes go to the last team chosen.
 * applyServerConfig copies a server JSON object into the file, field by field, with a default for
 * each field. Many keys are prefixed with Me.get().id, which keeps separate values under one team
 * file. The hybrid-app entries are kept as one JSON blob that is parsed and rewritten whole on
 * each call.
 */
package com.melvenix.android.data.settings;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.PrefsStore;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.base.cache.EmpCache;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSP;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.todonoticenew.data.TodoNotice;

import java.util.HashMap;

import org.json.JSONObject;

public class TeamConfig {

    /**
     * Team id of the file now open. It is shared by every static accessor, so it decides where all
     * reads and writes go. Until init is called it stays "", and getPrefs then opens "yzj_team_"
     * with no suffix.
     */
    private static String mEid = "";

    /**
     * Cached store for mEid. It is replaced only when getPrefs is given a different id, or when
     * nothing has been opened yet.
     */
    private static PrefsStore teamPrefs;

    // Switches to the prefs file of the given team when the eid changes
    private static PrefsStore getPrefs(@NonNull String eid) {
        // Accessors pass mEid back in, so only init can switch teams. For example, init("42")
        // opens "yzj_team_42", and every later call reuses that instance until init receives
        // another id.
        if (null == teamPrefs || !TeamConfig.mEid.equals(eid)) {
            TeamConfig.mEid = eid;
            // The id is saved before the store is built, so later calls that pass mEid match and
            // do not rebuild the store.
            teamPrefs = new PrefsStore("yzj_team_" + TeamConfig.mEid);
        }
        return teamPrefs;
    }

    /**
     * The four typed readers below hand defaults for missing keys to PrefsStore. Callers that need
     * a specific fallback use getInt, getLong or getBool instead.
     */
    public static String getStringPref(String key) {
        return getPrefs(mEid).getString(key);
    }

    public static int getIntPref(String key) {
        return getPrefs(mEid).getInt(key);
    }

    public static boolean getBoolPref(String key) {
        return getPrefs(mEid).getBoolean(key);
    }

    public static long getLongPref(String key) {
        return getPrefs(mEid).getLong(key);
    }

    /**
     * org.json optInt returns defaultValue when the field is missing or cannot be read as a
     * number, so the key is always written, even when the server omits it.
     */
    private static void putIntFromJson(String name, int defaultValue, JSONObject json) throws Exception {
        int value = json.optInt(name, defaultValue);
        putInt(name, value);
    }

    /**
     * optString falls back to defaultValue when the field is missing. A default of null therefore
     * passes null on to putString.
     */
    private static void putStringFromJson(String name, String defaultValue, JSONObject json) throws Exception {
        String value = json.optString(name, defaultValue);
        putString(name, value);
    }

    /**
     * Read-modify-write on the single "hybrid_app_sp" blob: the whole map is parsed, one entry is
     * replaced, and the whole map is written back. Two calls interleaved from different threads
     * could lose one update.
     */
    public static void putHybridAppItem(String appId, HybridSpItem item) {
        // "{}" as the fallback parses to an empty HybridSP, so the first put on a fresh team
        // starts from an empty map.
        String jsonString = getPrefs(mEid).getStringValue("hybrid_app_sp", "{}");
        HybridSP hybridSP = null;
        try {
            // Only a malformed blob is caught here. It is logged and treated as empty, so the next
            // write overwrites it with valid JSON.
            hybridSP = GsonProvider.getSerializeNullsGson().fromJson(jsonString, HybridSP.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Gson returns null for input such as "null", and a missing map field stays null, so both
        // levels are created before use.
        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }
        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }
        // An existing entry for the same appId is replaced, not merged.
        hybridSP.mAppInfoMap.put(appId, item);
        // The same serialize-nulls Gson is used for reading and writing, so null fields in an item
        // keep their keys in the stored JSON.
        getPrefs(mEid).putString("hybrid_app_sp", GsonProvider.getSerializeNullsGson().toJson(hybridSP));
    }

    /**
     * Does nothing when config is null. Otherwise it writes every listed key in order, using the
     * server value or the given default. A key the server leaves out is reset to its default
     * rather than kept. The isNewSplash value is also copied to the separate "isShowNewSplash" key
     * that getShowNewSplash reads.
     */
    public static void applyServerConfig(JSONObject config) throws Exception {

        if (config != null) {
            // Fields with a null default end up passed to putString as null when absent. How that
            // is stored depends on PrefsStore.
            putStringFromJson("V8_CRM_UserExtId", null, config);
            putStringFromJson("invitation", "1", config);
            putStringFromJson("bosstalkshow", null, config);
            putStringFromJson("funcswitch", null, config);
            putStringFromJson("isDefaultHidePhone", "0", config);
            putStringFromJson("isIntergrationMode", "0", config);
            putStringFromJson("isInviteApprove", "1", config);
            putStringFromJson("contactStyle", "A", config);
            putStringFromJson("autowifiEnable", "0", config);//自动连接wifi
            putStringFromJson("freeCallEnable", "0", config);//免费电话
            putStringFromJson("photoSigninEnable", "0", config);//拍照签到
            putStringFromJson("groupTalk", "0", config);//群讲话
            putStringFromJson("redPackageEnable", "0", config);//红包
            putStringFromJson("approvalEnable", "0", config);//审批
            putStringFromJson("fileShareEnable", "0", config);//文件共享
            putStringFromJson("longConnEnable", "0", config);//长联
            putStringFromJson("custAuthEnable", "0", config);//云身份鉴权
            putStringFromJson("enterVerified", "0", config);//入职通知-谁可以查看
            putStringFromJson("waterMarkEnable", "0", config);//添加背景水印
            putStringFromJson("takeScreenshotEnable", "0", config);//禁止截屏
            putStringFromJson("isShowAppCategory", "0", config);//设置是否显示应用目录
            putStringFromJson("isAppShowMode", "0", config);//是否使用灰度版本展示应用中心
            putStringFromJson("appcenterType3", "0", config);//设置是否显示3.0应用中心
            putStringFromJson("appcenterType2", "0", config);//设置是否显示轻应用2.0应用中心
            putStringFromJson("appTabName", "", config);//应用页签名称
            putStringFromJson("tribeAppType", "0", config);//部落应用升级点
            putIntFromJson("isShowColleagueTab", 0, config);//设置是否显示同事助手
            putIntFromJson("isShowAnonymousSpace", 0, config);//是否显示匿名空间
            putIntFromJson("lappControllNum", 3, config);//设置显示轻应用缓存个数
            // Stored as a string, not an int: 30 becomes "30", and getWithdrawDuration returns it
            // as text.
            putStringFromJson("withdrawDuration", String.valueOf(30), config);// 设置企业撤回时间限制
            putIntFromJson("upgradleType", 0, config);//设置升级类型
            putIntFromJson("isOpenRobot", 0, config); //是否开启机器人
            putIntFromJson("showCamcard", 0, config); // 是否显示名片
            putIntFromJson("me_recommendactivity", 0, config); //是否开启推荐活动
            putIntFromJson("hiddenTSQ", 0, config); //是否显示同事说
            putStringFromJson("secretOrg", "0", config); //是否隐藏部门
            putStringFromJson("isNewSplash", "0", config); //是否新启动页
            putIntFromJson("attendanceDarkSwitchAndroid", 0, config);
            // String-typed flags like this one are read back with "1".equals(...), so any other
            // value, including the "0" default, means off.
            putStringFromJson("OrganizationalStructureSort", "0", config); //组织架构栏目排序
            //启动页
            setShowNewSplash(config.optString("isNewSplash", "0"));
            //升级版本
            putStringFromJson("vipType", "0", config);
            /** 是否有wps 文档功能 */
            putStringFromJson("isWPSFeature", "0", config);
            putStringFromJson("file_preview", "0", config);
            /**是否支持多语言引导*/
            putStringFromJson("multiLanguageEnable", "0", config);
            putStringFromJson("isShowMedal", "0", config);
            putStringFromJson("showDeptGroup", "0", config);
            putStringFromJson("livestreamEnabled", "0", config);
            putIntFromJson("pushConfig", 0, config);
            // Must run before forceTopPubAcc is overwritten on the next line, because it compares
            // the new value against the one still stored. optString with no fallback gives "" when
            // the field is missing, and that case leaves forceTopGroupId alone.
            resetForceTopGroupIdIfChanged(config.optString("forceTopPubAcc"));
            putStringFromJson("forceTopPubAcc", "", config);
            putIntFromJson("statusSetting", 0, config);
            putIntFromJson("addressCustomerEnabled", 0, config);
            // isLocationReporting and cloudLab are among the few flags that default to on (1) when
            // the server omits them.
            putIntFromJson("isLocationReporting", 1, config);
            putIntFromJson("cloudLab", 1, config);
            putIntFromJson("company_value_guidance", 0, config);
            putIntFromJson("autoUploadLog", 0, config);
            putIntFromJson("prePullMsg", 0, config);
            putIntFromJson("useMars", 1, config);
            putIntFromJson("newStatusSetting", 0, config);
            putIntFromJson("takePhotoType", 0, config);
            putIntFromJson("isGroupSearch", 0, config);
            putIntFromJson("contactPhoneStyle", 0, config);
            putIntFromJson("newContactSelectedStyle", 0, config);
            putStringFromJson("allowHidePhoneUserCall", "0", config);
            putIntFromJson("userInfoMedalNewPosition", 0, config);
            putIntFromJson("VideoMeeting", 0, config);
            putIntFromJson("NewVideoMeeting", 0, config);
            putIntFromJson("isLiveShareScreen", 0, config);
            putIntFromJson("filePreview", 0, config);
            putIntFromJson("isOpenHrSyncOver", 0, config);
            putIntFromJson("autoRecordVoiceMeeting", 0, config);
            putIntFromJson("attendancenew", 0, config);//"打卡-新接入规则的开关"
            putIntFromJson("enableDelSignRecord", 0, config);//打卡记录-删除功能的开关
            putIntFromJson("isTranslationEnable", 0, config);
            putIntFromJson("h5InputAccept", 0, config);
            // callMode accepts 0, 1 or 2, as documented on getCallMode. A missing field stores 0.
            putIntFromJson("callMode", 0, config);//拨号方式：0 免费电话 1 直拨 2 询问
        }
    }

    public static String getEnterVerified() {
        return getStringPref("enterVerified");
    }

    public static int getHiddenTsq() {
        return getIntPref("hiddenTSQ");
    }

    public static String getWithdrawDuration() {
        return getStringPref("withdrawDuration");
    }

    /**
     * 是否使用混合加载
     */
    public static boolean canUseHybridRender() {
        // Both conditions must hold: the support switch must be on and the device must pass the
        // compatibility check.
        return HybridSupport.isEnabled() && isDeviceCompatible();
    }

    /**
     * 设备是否兼容
     */
    private static boolean isDeviceCompatible() {
        // Each bracket is false only when both brand and model match one excluded device, so three
        // exact brand/model pairs are rejected. Any device below KITKAT (API 19) is rejected as
        // well. The third pair is compared ignoring case; the first two are case-sensitive.
        return (!Build.BRAND.equals("Meizu") || !Build.MODEL.equals("M355"))
                && (!Build.BRAND.equals("samsung") || !Build.MODEL.equals("GT-I9500"))
                && (!Build.BRAND.equalsIgnoreCase("vivo") || !Build.MODEL.equalsIgnoreCase("vivo X9s Plus"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static TodoNotice getTodoNoticeParent() {
        String todoNoticeParent = getStringPref(Me.get().id + "todo_notice_parent");
        return TodoNotice.obtain(todoNoticeParent);
    }

    public static boolean isShowCreateNavOrg() {
        // These tip and guide flags default to true, so a tip shows until its setter stores false
        // under the same prefixed key.
        return getBool(Me.get().id + "showCreateNavorg", true);
    }

    public static boolean isShowLeadUserToAddPartTimeJobTip() {
        return getBool(Me.get().id + "showLeadUserToAddPartTimeJobTip", true);
    }

    public static boolean isShowDeptSetting() {
        return getBool(Me.get().id + "showDeptSetting", true);
    }

    public static boolean isShowAddOrDeleteDept() {
        return getBool(Me.get().id + "ShowAddOrDeleteDept", true);
    }

    public static boolean isShowPreInstallDeptTip() {
        return getBool(Me.get().id + "showPreInstallDeptTip", true);
    }

    public static boolean isShowDeptCanDropTip() {
        // The stored key reads "setShowDeptCanDrogTip" and must match setShowDeptCanDropTip
        // exactly. Renaming either side would lose saved values.
        return getBool(Me.get().id + "setShowDeptCanDrogTip", true);
    }

    public static boolean isHaveOrganStructListClicked() {
        return getBool(Me.get().id + "setHaveOrganStructListClicked", false);
    }

    public static boolean isSecretOrg() {
        // Only the exact string "1" counts as secret. A null, "", or "0" value all return false.
        if ("1".equals(getStringPref("secretOrg"))) {
            return true;
        }
        return false;
    }

    public static boolean isShowMyFileGuide() {
        return getBool(Me.get().id + "showMyFileGuide", true);
    }

    public static boolean isAppManager() {
        // These flags use explicit defaults and are not set by applyServerConfig, so they change
        // only through their setters or clear.
        return getPrefs(mEid).getBooleanValue("isAppManager", false);
    }

    public static boolean isShowLink() {
        return getPrefs(mEid).getBooleanValue("showLink", true);
    }

    public static boolean isShowLinkErpAndOaClose() {
        return getPrefs(mEid).getBooleanValue("showLinkERPAndOAClose", false);
    }

    public static String getShowNewSplash() {
        return getPrefs(mEid).getString("isShowNewSplash");
    }

    public static int getAttendanceDarkSwitch() {
        // Reads default to 1 when the key is absent, but applyServerConfig writes 0 when the
        // server omits the field. The result differs depending on whether server config has been
        // applied.
        return getPrefs(mEid).getIntValue("attendanceDarkSwitchAndroid", 1);
    }

    public static boolean isVoiceTransferEnabled() {
        // The flag is stored inverted: setVoiceTransfer(true) writes 0, so 0 means enabled. The
        // cloud lab switch must also be on.
        return getPrefs(mEid).getInt("voice_transfer") == 0
                && isCloudLabEnabled();
    }

    public static boolean isVoiceAssistantWakeUp() {
        // The wake-up flag counts only while the cloud lab switch is on.
        return getPrefs(mEid).getBooleanValue("voice_assistant_wake_up", false)
                && isCloudLabEnabled();
    }

    public static boolean isGroupSearchEnabled() {
        return getPrefs(mEid).getInt("isGroupSearch") != 0;
    }

    public static boolean isCloudLabEnabled() {
        // Only an exact 1 enables it. Any other stored int, such as 2, reads as disabled.
        return getPrefs(mEid).getIntValue("cloudLab", 1) == 1;
    }

    public static boolean isAlwaysEnabled() {
        // Returns true without reading the store.
        return true;
    }

    public static boolean isAddressCustomerEnabled() {
        return getPrefs(mEid).getInt("addressCustomerEnabled") != 0;
    }

    public static long getAppAdminChangeUpdateTime() {
        // -1 is returned when no update time has been stored yet.
        return getPrefs(mEid).getLongValue("appadmin_change_updatetime", -1);
    }

    public static boolean isShowDepartmentGroupHelp() {
        return getPrefs(mEid).getBooleanValue(Me.get().id + "showDepartmentGroupHelp", true);
    }

    public static boolean isShowColleagueRole() {
        return getPrefs(mEid).getBooleanValue(Me.get().id + "ShowColleagueRole", true);
    }

    public static boolean isTakeScreenshotEnabled() {
        return "1".equals(getStringPref("takeScreenshotEnable"));
    }

    public static boolean isShowAppCategory() {
        return "1".equals(getStringPref("isShowAppCategory"));
    }

    public static boolean isAppShowMode() {
        return "1".equals(getStringPref("isAppShowMode"));
    }

    public static boolean isAppCenterType3() {
        return "1".equals(getStringPref("appcenterType3"));
    }

    public static boolean isAppCenterType2() {
        return "1".equals(getStringPref("appcenterType2"));
    }

    public static boolean isAppSortedMode() {
        return getPrefs(mEid).getBooleanValue("IsAppSortedMode", false);
    }

    public static int getLappControllNum() {
        return getIntPref("lappControllNum");
    }

    public static int getUpgradeType() {
        return getIntPref("upgradleType");
    }

    public static int getOpenRobot() {
        return getIntPref("isOpenRobot");
    }

    public static int getInt(String key, int defValue) {
        return getPrefs(mEid).getIntValue(key, defValue);
    }

    public static boolean isRemoteEnableTwoLine() {
        return getPrefs(mEid).getBooleanValue("remote_enable_two_line", false);
    }

    public static long getFetchErpInfoFromHomeTime() {
        // 0 means never fetched and is returned as is.
        long fetchTime = getPrefs(mEid).getLongValue(Me.get().id + "FetchErpInfoFromHome", 0);
        if (fetchTime == 0) {
            return 0;
        }
        // A fetch older than 29 days (29*24*3600*1000 = 2,505,600,000 ms) reads as 0, so callers
        // treat it as never fetched. The int product 2,505,600 is widened by the 1000L factor
        // before it could overflow.
        if (System.currentTimeMillis() - fetchTime > 29 * 24 * 3600 * 1000L) {
            return 0;
        }
        return fetchTime;
    }

    public static long getErpFetchTimeStamp() {
        return getPrefs(mEid).getLongValue(Me.get().id + "ErpFetchTimeStamp", 0);
    }

    public static long getFetchHomeMenuFromHomeTime() {
        // Same scheme as the ERP timestamp, under a different prefixed key.
        long fetchTime = getPrefs(mEid).getLongValue(Me.get().id + "FetchHomeMenuFromHome", 0);
        if (fetchTime == 0) {
            return 0;
        }
        // The window here is 7 days (604,800,000 ms). For example, a value stored 8 days ago
        // returns 0.
        if (System.currentTimeMillis() - fetchTime > 7 * 24 * 3600 * 1000L) {
            return 0;
        }
        return fetchTime;
    }

    public static String getMenuFileMd5() {
        return getPrefs(mEid).getString(Me.get().id + "MenuFileMd5");
    }

    public static long getHomeMenuFetchTimeStamp() {
        return getPrefs(mEid).getLongValue(Me.get().id + "HomeMenuFetchTimeStamp", 0);
    }

    public static boolean isAllowHidePhoneUserCall() {
        // null and "" return false early. Otherwise only "1" is true.
        String value = getStringPref("allowHidePhoneUserCall");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return "1".equals(value);
    }

    public static boolean isUserInfoMedalNewPosition() {
        // Only 1 is true, and applyServerConfig stores 0 when the field is absent.
        return 1 == getIntPref("userInfoMedalNewPosition");
    }

    public static boolean isNewVideoMeetingEnabled() {
        // Uses getInt with an explicit 0 fallback, so an unset key reads as disabled.
        return getInt("NewVideoMeeting", 0) == 1;
    }

    public static boolean isVideoMeetingEnabled() {
        return getInt("VideoMeeting", 0) == 1;
    }

    public static boolean isLiveShareScreen() { // 从配置文件中判断是否开启直播屏幕共享功能，默认是关闭状态
        return getInt("isLiveShareScreen", 0) == 1;
    }

    public static boolean isAutoRecordVoiceMeeting() { // 从配置文件中判断是否开启自动录音转文字功能，默认是关闭状态
        return getInt("autoRecordVoiceMeeting", 0) == 1;
    }

    public static boolean isFilePreview() { // 从配置文件中判断是否开启文件预览功能，默认是关闭状态
        return getInt("filePreview", 0) == 1;
    }

    public static boolean isCurrentCompanyHasNoSignGroup() {
        // This key has no Me.get().id prefix, so it is shared by every value stored in the team
        // file.
        return getBoolPref("isCurrentCompanyHasNoSignGroup");
    }

    public static boolean isOpenHrSyncOver() { // 从配置文件中判断是否开启人事同步更新方案。默认是关闭状态
        return getInt("isOpenHrSyncOver", 0) == 1;
    }

    public static boolean isCreateDefaultReminders() {
        return getPrefs(mEid).getBoolean(Me.get().id + "CreateDefaultReminders");
    }

    public static long getSmartReminderLastTime() {
        return getPrefs(mEid).getLongValue(Me.get().id + "SmartReminderLastTime", 0);
    }

    public static long getLastDailyAttendRemindTime() {
        return getPrefs(mEid).getLongValue(Me.get().id + "LastDailyAttendRemindTime", 0);
    }

    public static long getLastSignInSuccessTime() {
        return getPrefs(mEid).getLongValue(Me.get().id + "LastSignInSuccessTime", 0);
    }

    public static long getUserSignInInterval() {
        return getPrefs(mEid).getLongValue(Me.get().id + "UserSignInInterval", 0);
    }

    public static String getLastSignConfigVersion() {
        // Uses "" as the fallback, so callers comparing versions get an empty string, not null,
        // before the first save.
        return getPrefs(mEid).getStringValue(Me.get().id + "LastSignConfigVersion", "");
    }

    public static long getSyncSignGroupNumTime() {
        // Uses PrefsStore's default fallback for longs, unlike the neighbouring getters, which
        // pass 0 explicitly.
        return getPrefs(mEid).getLong(Me.get().id + "SyncSignGroupNumTime");
    }

    public static int getSignOutSearchRadius() {
        // Any non-positive stored radius, including an unset key if the store yields 0, is
        // replaced by 500.
        int result = getPrefs(mEid).getInt(Me.get().id + "signOutSearchRadius");
        if (result <= 0) {
            result = 500;
        }
        return result;
    }

    public static boolean isTranslationEnabled() {
        return getInt("isTranslationEnable", 0) == 1;
    }

    public static String getFellowCacheEtag() {
        return getStringPref("fellowCacheEtag");
    }

    public static Boolean isCustomWatermark() {
        // Declared with the boxed Boolean type, but the value comes from getBooleanValue with a
        // false fallback.
        return getPrefs(mEid).getBooleanValue("isCustomWatermark", false);
    }

    public static boolean isAppDisplayControl() {
        return getPrefs(mEid).getBooleanValue("app_display_control", false);
    }

    public static String getCommonAdsLastUpdateTimeFromEveryDay() {
        return getPrefs(mEid).getStringValue("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    public static long getCommonAdsLastUpdateTimeFromEvery4Hours() {
        return getPrefs(mEid).getLongValue("CommonAdsLastUpdateTimeFromEvery4Hours", 0);
    }

    public static String getCurrentCompanyLogo() {
        // An empty team logo falls back to the global setting. A non-empty one is read a second
        // time and returned.
        if (StringUtils2.isEmpty(getPrefs(mEid).getString("currentCompanyLogo")))
            return GlobalConfig.getCurrentCompanyLogo();
        return getPrefs(mEid).getString("currentCompanyLogo");
    }

    public static long getAppUpdateTime() {
        return getPrefs(mEid).getLong("appUpdateTime");
    }

    public static boolean isOpenColorEggsActivity() {
        return getPrefs(mEid).getBooleanValue("isOpenColorEggsActivity", false);
    }

    public static boolean isOpenWebViewRemoteDebug() {
        return getPrefs(mEid).getBooleanValue("OpenWebViewRemoteDebug", false);
    }

    public static boolean isWebViewImageCache() {
        return getPrefs(mEid).getBooleanValue("WebViewImageCache", false);
    }

    public static String getForceTopPubAcc() {
        return getStringPref("forceTopPubAcc");
    }

    public static int getTeamOpenType() {
        return getPrefs(mEid).getIntValue("team_open_type", 0);
    }

    public static String getEditionType() {
        return getPrefs(mEid).getStringValue("edition_type", "");
    }

    public static boolean isSpWorkBenchUnreadCount() {
        return getPrefs(mEid).getBooleanValue("sp_work_bench_unread_count", false);
    }

    public static String getWorkBenchCommonApp() {
        // The fallbacks "[]" and "{}" are an empty JSON array and an empty JSON object, so callers
        // can parse the result before anything is stored.
        return getPrefs(mEid).getStringValue("work_bench_common_app", "[]");
    }

    public static String getWorkBenchHeadCase() {
        return getPrefs(mEid).getStringValue("work_bench_head_case", "{}");
    }

    public static boolean isManagerOpenInnerCheckInNeedTakePhoto() {
        // Defaults to true, so the photo requirement counts as on until it is explicitly set to
        // false.
        return getPrefs(mEid).getBooleanValue("getManagerOpenInnerCheckInNeedTakePhoto", true);
    }

    public static boolean isShowDepartmentGroupHelpNew() {
        return getPrefs(mEid).getBooleanValue(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    public static boolean isOpenNetWorkGroup() {
        return getPrefs(mEid).getBooleanValue("OpenNetWorkGroup", false);
    }

    public static String getEmpStringValue() {
        // Served by EmpCache, not the team preferences, so switching teams or calling clear does
        // not affect it.
        return EmpCache.getInstance().getCacheValue();
    }

    public static boolean isAutoUploadLog() {
        return getIntPref("autoUploadLog") == 1;
    }

    public static boolean isPrePullMsg() {
        return getIntPref("prePullMsg") == 1;
    }

    public static boolean isNewStatusSetting() {
        return getIntPref("newStatusSetting") == 1;
    }

    /**
     * How a person is called from the detail page: 0 free call first, 1 dial, 2 ask.
     */
    public static int getCallMode() {
        return getIntPref("callMode");
    }

    /**
     * Free (network) calls are enabled for the team.
     */
    public static boolean isVoipEnabled() {
        return "1".equals(getStringPref("freeCallEnable"));
    }

    public static void setWorkBenchFolded(boolean folded) {
        // Written here only; no getter in this class reads "workBenchFolded".
        getPrefs(mEid).putBoolean("workBenchFolded", folded);
    }

    public static int getContactPhoneStyle() {
        return getIntPref("contactPhoneStyle");
    }

    public static int getTakePhotoType() {
        return getIntPref("takePhotoType");
    }

    public static int getAttendanceNew() {
        return getIntPref("attendancenew");
    }

    public static int getEnableDelSignRecord() {
        return getIntPref("enableDelSignRecord");
    }

    public static boolean isNewContactSelectedStyle() {
        return getIntPref("newContactSelectedStyle") == 1;
    }

    public static void putInt(String name, int value) {
        // Public writers into the current team file. applyServerConfig writes through these, and
        // the per-user setters below build prefixed keys before calling them.
        getPrefs(mEid).putInt(name, value);
    }

    public static void putString(String name, String value) {
        getPrefs(mEid).putString(name, value);
    }

    public static void setHomeMenuFetchTimeStamp(long value) {
        getPrefs(mEid).putLong(Me.get().id + "HomeMenuFetchTimeStamp", value);
    }

    public static void setSmartReminderLastTime(long value) {
        getPrefs(mEid).putLong(Me.get().id + "SmartReminderLastTime", value);
    }

    public static void setLastDailyAttendRemindTime(long value) {
        getPrefs(mEid).putLong(Me.get().id + "LastDailyAttendRemindTime", value);
    }

    public static void setLastSignInSuccessTime(long value) {
        getPrefs(mEid).putLong(Me.get().id + "LastSignInSuccessTime", value);
    }

    public static void setUserSignInInterval(long value) {
        getPrefs(mEid).putLong(Me.get().id + "UserSignInInterval", value);
    }

    public static void setSyncSignGroupNumTime(long value) {
        getPrefs(mEid).putLong(Me.get().id + "SyncSignGroupNumTime", value);
    }

    public static void setAppAdminChangeUpdateTime(long updateTime) {
        getPrefs(mEid).putLong("appadmin_change_updatetime", updateTime);
    }

    public static void setCommonAdsLastUpdateTimeFromEvery4Hours(long value) {
        getPrefs(mEid).putLong("CommonAdsLastUpdateTimeFromEvery4Hours", value);
    }

    public static void setAppUpdateTime(long time) {
        getPrefs(mEid).putLong("appUpdateTime", time);
    }

    public static void setFetchErpInfoFromHomeTime(long value) {
        getPrefs(mEid).putLong(Me.get().id + "FetchErpInfoFromHome", value);
    }

    public static void setErpFetchTimeStamp(long value) {
        getPrefs(mEid).putLong(Me.get().id + "ErpFetchTimeStamp", value);
    }

    public static void setFetchHomeMenuFromHomeTime(long value) {
        getPrefs(mEid).putLong(Me.get().id + "FetchHomeMenuFromHome", value);
    }

    public static void setCustomWatermark(Boolean flag) {
        // The boxed Boolean is passed to putBoolean, which takes a primitive, so a null flag would
        // throw on unboxing.
        getPrefs(mEid).putBoolean("isCustomWatermark", flag);
    }

    public static void setShowPreInstallDeptTip(boolean value) {
        putBool(Me.get().id + "showPreInstallDeptTip", value);
    }

    public static void setShowDeptCanDropTip(boolean value) {
        putBool(Me.get().id + "setShowDeptCanDrogTip", value);
    }

    public static void setHaveOrganStructListClicked(boolean value) {
        putBool(Me.get().id + "setHaveOrganStructListClicked", value);
    }

    public static void setShowMyFileGuide(boolean value) {
        putBool(Me.get().id + "showMyFileGuide", value);
    }

    public static void setAppManager(boolean isAppManager) {
        getPrefs(mEid).putBoolean("isAppManager", isAppManager);
    }

    public static void setShowLink(boolean isShowLink) {
        getPrefs(mEid).putBoolean("showLink", isShowLink);
    }

    public static void setShowLinkErpAndOaClose(boolean present) {
        getPrefs(mEid).putBoolean("showLinkERPAndOAClose", present);
    }

    public static void setShowNewSplash(String show) {
        getPrefs(mEid).putString("isShowNewSplash", show);
    }

    public static void setVoiceTransfer(boolean value) {
        // Inverts the flag when storing: true writes 0 and false writes 1, matching the == 0 test
        // in isVoiceTransferEnabled.
        getPrefs(mEid).putInt("voice_transfer", value ? 0 : 1);
    }

    public static void setVoiceAssistantWakeUp(boolean value) {
        getPrefs(mEid).putBoolean("voice_assistant_wake_up", value);
    }

    public static void setAppDisplayControl(boolean value) {
        getPrefs(mEid).putBoolean("app_display_control", value);
    }

    public static void setOpenColorEggsActivity(boolean value) {
        getPrefs(mEid).putBoolean("isOpenColorEggsActivity", value);
    }

    public static void setOpenWebViewRemoteDebug(boolean value) {
        getPrefs(mEid).putBoolean("OpenWebViewRemoteDebug", value);
    }

    public static void setWebViewImageCache(boolean value) {
        getPrefs(mEid).putBoolean("WebViewImageCache", value);
    }

    public static void setCommonAdsLastUpdateTimeFromEveryDay(String value) {
        getPrefs(mEid).putString("CommonAdsLastUpdateTimeFromEveryDay_1", value);
    }

    public static void setCurrentCompanyLogo(String logo) {
        getPrefs(mEid).putString("currentCompanyLogo", logo);
    }

    public static void resetForceTopGroupIdIfChanged(String pubAcc) {
        // An empty incoming value returns early and keeps the stored group id.
        if (TextUtils.isEmpty(pubAcc)) return;
        String oldPubAcc = TeamConfig.getForceTopPubAcc();
        // The group id is blanked when no account was stored before, or when the account changed.
        // For example, stored "A" and incoming "B" clears it, while "A" and "A" keeps it.
        if (TextUtils.isEmpty(oldPubAcc) || !TextUtils.equals(oldPubAcc, pubAcc)) {
            getPrefs(mEid).putString("forceTopGroupId", "");
        }
    }

    public static void setSpWorkBenchUnreadCount(boolean value) {
        getPrefs(mEid).putBoolean("sp_work_bench_unread_count", value);
    }

    public static void setEditionType(String value) {
        getPrefs(mEid).putString("edition_type", value);
    }

    public static void setWorkBenchCommonApp(String value) {
        getPrefs(mEid).putString("work_bench_common_app", value);
    }

    public static void setWorkBenchHeadCase(String value) {
        getPrefs(mEid).putString("work_bench_head_case", value);
    }

    public static void setEmpCacheValue(String empCacheValue) {
        EmpCache.getInstance().setCacheValue(empCacheValue);
    }

    public static void setManagerOpenInnerCheckInNeedTakePhoto(boolean needTakePhotoSwitch) {
        getPrefs(mEid).putBoolean("getManagerOpenInnerCheckInNeedTakePhoto", needTakePhotoSwitch);
    }

    public static void setCheckinShowIntelligentSignTips(boolean isCheckinShowIntelligentSignTips) {
        // Written here only; no getter in this class reads "checkin_showIntelligentSignTips".
        getPrefs(mEid).putBoolean("checkin_showIntelligentSignTips", isCheckinShowIntelligentSignTips);
    }

    public static void setShowDepartmentGroupHelpNew(boolean show) {
        getPrefs(mEid).putBoolean(Me.get().id + "showDepartmentGroupHelp_new", show);
    }

    public static void setOpenNetWorkGroup(boolean show) {
        getPrefs(mEid).putBoolean("OpenNetWorkGroup", show);
    }

    public static void setRemoteEnableTwoLine(boolean value) {
        getPrefs(mEid).putBoolean("remote_enable_two_line", value);
    }

    public static void setCurrentCompanyHasNoSignGroup(boolean value) {
        putBool("isCurrentCompanyHasNoSignGroup", value);
    }

    public static void setCreateDefaultReminders(boolean value) {
        getPrefs(mEid).putBoolean(Me.get().id + "CreateDefaultReminders", value);
    }

    public static HybridSpItem getHybridAppItem(String appId) {
        // Parses the same blob and applies the same fallbacks as putHybridAppItem.
        String jsonString = getPrefs(mEid).getStringValue("hybrid_app_sp", "{}");
        HybridSP hybridSP = null;
        try {
            hybridSP = GsonProvider.getSerializeNullsGson().fromJson(jsonString, HybridSP.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }
        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }
        // The placeholder is added to the parsed copy only. Nothing is written back, so changes to
        // the returned item persist only if they are passed to putHybridAppItem.
        if (!hybridSP.mAppInfoMap.containsKey(appId)) {
            hybridSP.mAppInfoMap.put(appId, new HybridSpItem());
        }
        HybridSpItem sp = hybridSP.mAppInfoMap.get(appId);
        // A stored JSON null for this appId yields a null map value, so a fresh item is returned
        // instead.
        if (sp == null) {
            sp = new HybridSpItem();
        }
        return sp;
    }

    public static void setAgreementCheckDate(String checkDate) {
        getPrefs(mEid).putString(Me.get().id + "setAgreementCheckDate", checkDate);
    }

    public static boolean isSameAgreementCheckDate(String checkDate) {
        // TextUtils.equals also treats two nulls as equal, so a null checkDate matches a key that
        // was never set, provided the store returns null for it.
        return TextUtils.equals(checkDate,
                getPrefs(mEid).getString(Me.get().id + "setAgreementCheckDate"));
    }

    public static void setMenuFileMd5(String value) {
        getPrefs(mEid).putString(Me.get().id + "MenuFileMd5", value);
    }

    public static void setLastSignConfigVersion(String value) {
        getPrefs(mEid).putString(Me.get().id + "LastSignConfigVersion", value);
    }

    public static void setFellowCacheEtag(String value) {
        putString("fellowCacheEtag", value);
    }

    public static void setWatermarkCheckDate(String checkDate) {
        // Unlike the agreement date, this key has no per-user prefix, so one watermark date is
        // shared across the team file.
        getPrefs(mEid).putString("setWatermarkCheckDate", checkDate);
    }

    public static boolean isSameWatermarkCheckDate(String checkDate) {
        return TextUtils.equals(checkDate,
                getPrefs(mEid).getString("setWatermarkCheckDate"));
    }

    public static void setFirstWatermark(String mark) {
        getPrefs(mEid).putString("firstWatermark", mark);
    }

    public static void setSecondWatermark(String mark) {
        getPrefs(mEid).putString("secondWatermark", mark);
    }

    public static String getFirstWatermark() {
        return getPrefs(mEid).getStringValue("firstWatermark", "");
    }

    public static String getSecondWatermark() {
        return getPrefs(mEid).getStringValue("secondWatermark", "");
    }

    public static void setTeamOpenType(int value) {
        getPrefs(mEid).putInt("team_open_type", value);
    }


    public static void setSignOutSearchRadius(int radius) {
        getPrefs(mEid).putInt(Me.get().id + "signOutSearchRadius", radius);
    }

    public static void init(@NonNull String eid) {
        // Must run before other accessors so they target this team. Calling it again with the same
        // id keeps the existing store.
        getPrefs(eid);
    }

    public static long getLong(String key, long defaultValue) {
        // Generic accessors for callers that supply their own key and fallback. Per-user keys must
        // be prefixed by the caller.
        return getPrefs(mEid).getLongValue(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPrefs(mEid).putLong(key, value);
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return getPrefs(mEid).getBooleanValue(key, defaultValue);
    }

    public static void putBool(String key, boolean value) {
        getPrefs(mEid).putBoolean(key, value);
    }

    public static void setTodoNoticeParent(String parent) {
        // An empty parent is ignored, so a previously saved parent survives.
        if (TextUtils.isEmpty(parent)) return;
        TeamConfig.putString(Me.get().id + "todo_notice_parent", parent);
    }

    public static void clear() {
        // Skipped when no team id is set. Otherwise every key in the current team file is removed,
        // including all prefixed per-user entries and the hybrid-app blob.
        if (!TextUtils.isEmpty(mEid)) {
            getPrefs(mEid).getEditor().clear().commit();
        }
    }

    public static void setShowDepartmentGroupHelp(boolean flag) {
        getPrefs(mEid).putBoolean(Me.get().id + "showDepartmentGroupHelp", flag);
    }

    public static void setShowColleagueRole(boolean flag) {
        getPrefs(mEid).putBoolean(Me.get().id + "ShowColleagueRole", flag);
    }

    public static void setAppSortedMode(boolean value) {
        getPrefs(mEid).putBoolean("IsAppSortedMode", value);
    }

    public static void setShowCreateNavOrg(boolean value) {
        // Writes the same "showCreateNavorg" key, with its lowercase "org", that
        // isShowCreateNavOrg reads.
        putBool(Me.get().id + "showCreateNavorg", value);
    }

    public static void setShowLeadUserToAddPartTimeJobTip(boolean value) {
        putBool(Me.get().id + "showLeadUserToAddPartTimeJobTip", value);
    }

    public static void setShowDeptSetting(boolean value) {
        putBool(Me.get().id + "showDeptSetting", value);
    }

    public static void setShowAddOrDeleteDept(boolean value) {
        // The key starts with a capital S, unlike the other tip keys, and must match
        // isShowAddOrDeleteDept exactly.
        putBool(Me.get().id + "ShowAddOrDeleteDept", value);
    }
}
