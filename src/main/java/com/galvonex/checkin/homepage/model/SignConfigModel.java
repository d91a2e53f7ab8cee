/*
 * Keeps the sign-in configuration in two copies, the latest server response and the persisted one
 * loaded at construction, and answers feature queries from whichever is usable.
 * validateConfigVersion checks the stored version with the server and, by result code, adopts the
 * returned config, falls back to the current copy, reports the config invalid, or forces a full
 * fetch whose result returns through this class's own onConfigFetched and onFail. Each adopted
 * config is persisted and its version and sign-in interval written to TeamConfig before
 * SignConfigCallback hears mode 1; fallbacks send mode 2.
 */
package com.galvonex.checkin.homepage.model;

import android.text.TextUtils;

import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.checkin.data.DASignConfigDataBean;
import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.DASignConfigNetWrapBean;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.utils.CheckinConfigUtils;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.logsdk.AppLog;

import java.util.List;

public class SignConfigModel implements CheckinConfigUtils.ConfigCallback {
    private static final String TAG = "i";

    private DailyAttendPersistenceModel persistenceModel;
    /**
     * Set only from a server response that carries signConfig; both adoption paths also copy it
     * into cachedConfig.
     */
    private DASignConfigNetBean remoteConfig;
    private DASignConfigNetBean cachedConfig;

    private SignConfigCallback callback;

    SignConfigModel(DailyAttendPersistenceModel persistenceModel, SignConfigCallback callback) {
        this.persistenceModel = persistenceModel;
        this.callback = callback;

        // Read once here; afterwards it changes only when a new config is adopted.
        cachedConfig = this.persistenceModel.getCachedSignConfig();
    }

    private void notifyConfigInvalid() {
        if (callback != null) callback.onConfigInvalid();
    }

    private void notifyConfigFallback() {
        if (callback != null) {
            // Prefers the server copy and otherwise sends the cached one, which is null when
            // nothing was ever stored.
            DASignConfigNetBean netBean = (remoteConfig == null) ? cachedConfig : remoteConfig;
            callback.onConfigUpdated(2, netBean);
        }
    }

    private void notifyConfigUpdated(DASignConfigNetBean netBean) {
        if (callback != null) callback.onConfigUpdated(1, netBean);
    }

    private DASignConfigDataBean getCurrentConfigData() {
        DASignConfigNetBean netBean;
        // A server copy without signConfig is skipped in favour of the cache. The cache is used
        // even if its own signConfig is null, so the result can still be null, and every query
        // method below turns null into false, 0 or null.
        if (remoteConfig != null && remoteConfig.getSignConfig() != null) {
            netBean = this.remoteConfig;
        } else if (cachedConfig != null) {
            netBean = this.cachedConfig;
        } else return null;

        return netBean.getSignConfig();
    }

    @Override
    public void onConfigFetched(DASignConfigNetWrapBean configNetWrapBean) {
        // Acts as the callback for fetchConfigForce; a response missing data or signConfig falls
        // back without overwriting either copy.
        if (configNetWrapBean != null && configNetWrapBean.getData() != null &&
                configNetWrapBean.getData().getSignConfig() != null) {
            DASignConfigNetBean signConfig = configNetWrapBean.getData();
            remoteConfig = signConfig;
            cachedConfig = remoteConfig;

            // 持久化处理
            persistenceModel.saveSignConfig(signConfig);
            // The stored version is what the next validateConfigVersion sends to the server.
            TeamConfig.setLastSignConfigVersion(signConfig.getCfgVersion());   // 更新签到配置版本
            TeamConfig.setUserSignInInterval(signConfig.getSignConfig().getSignInInterval());

            // 通知配置更新
            notifyConfigUpdated(signConfig);
        } else {
            notifyConfigFallback();
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        AppLog.logDebug(TAG, "fetch config force errCode =" + errCode +",errMsg ="+errMsg);
        notifyConfigFallback();
    }

    /**
     * Like the other query methods, reads through getCurrentConfigData on each call, so a newly
     * adopted config takes effect at once.
     */
    boolean isNeedPhotoInner() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        if (dataBean != null) {
            return dataBean.isNeedPhotoInner();
        }

        return false;
    }

    boolean isOpenExtraPicture() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        if (dataBean != null) {
            return dataBean.isOpenExtraPicture();
        }

        return false;
    }
    
    boolean isClassicVersion() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return (dataBean != null) && dataBean.isClassicVersion();
    }

    public String getConfigId() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return dataBean == null ? null : dataBean.getConfigId();
    }

    boolean isComposite() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return dataBean != null && dataBean.isComposite();
    }

    int getExtraRange() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return (dataBean != null) ? dataBean.getExtraRange() : 0;
    }

    boolean isNoGroup() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return dataBean != null && dataBean.isNoGroup();
    }

    public List<DWifiAttendSetsBean> getWifiAttendanceSets() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return dataBean == null ? null : dataBean.getWifiAttendanceSets();
    }

    public List<DGpsAttendSetsBean> getGpsAttendanceSets() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return dataBean == null ? null : dataBean.getGpsAttendanceSets();
    }

    public boolean isWifiAttendanceEnabled() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        // The decision over the Wi-Fi sets is made by CheckinConfigUtils; with no config data the
        // answer is false.
        return dataBean != null && CheckinConfigUtils.isInWifiAttendance(dataBean.getWifiAttendanceSets());
    }

    boolean hasGpsAttendanceSets() {
        // False for a null or empty list.
        List<DGpsAttendSetsBean> gpsSets = getGpsAttendanceSets();
        return !CollectionUtils2.isEmpty(gpsSets);
    }

    boolean isInGpsRange(double lat, double lon) {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        // The range check against the GPS sets is done by CheckinConfigUtils; with no config data
        // the answer is false.
        return dataBean != null && CheckinConfigUtils.isInGpsRange(lat, lon, dataBean.getGpsAttendanceSets());
    }

    public List<DAttAidPosition> getAttAidPositions() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        return dataBean == null ? null : dataBean.getAttAidPositions();
    }

    public boolean isInAttendArea(String wifiName) {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        // The GPS sets, aid positions and wifiName are all passed on, and how they combine is
        // decided in CheckinConfigUtils.
        return (dataBean != null) && CheckinConfigUtils.isInAttendArea(dataBean.getGpsAttendanceSets(),
                dataBean.getAttAidPositions(), wifiName);
    }

    public boolean isCrmVip() {
        DASignConfigDataBean dataBean = getCurrentConfigData();
        if (dataBean != null) {
            return dataBean.isCrmVip();
        }
        return false;
    }

    void validateConfigVersion(final String userId, final String userDomain) {
        // With attendance off no server call is made, and the current copy is reported as a
        // fallback.
        if (!CheckinFormatter.isAttendEnabled()) {
            notifyConfigFallback();
            return;
        }

        String onlineVersion = TeamConfig.getLastSignConfigVersion();
        // The stored version is sent only when the cache holds a complete config with its own
        // version; otherwise the default version from CheckinConfigUtils is sent.
        if (TextUtils.isEmpty(onlineVersion) || cachedConfig == null ||
                TextUtils.isEmpty(cachedConfig.getCfgVersion())
                || cachedConfig.getSignConfig() == null) {
            onlineVersion = CheckinConfigUtils.getDefaultConfigVersion();
        }

        CheckinConfigUtils.validateConfigVersion(userId, userDomain, onlineVersion, new CheckinConfigUtils.ConfigCallback() {
            @Override
            public void onConfigFetched(DASignConfigNetWrapBean configNetWrapBean) {
                if (configNetWrapBean != null) {
                    int errCode = configNetWrapBean.getCode();
                    // Outcome by code: 200 with a complete config is adopted. 200 without one,
                    // 1001, any other code and a null wrapper all fall through to a forced fetch.
                    // 1000 falls back to the current copy, and -2 reports the config invalid.
                    if (errCode == 200) {
                        DASignConfigNetBean netBean = configNetWrapBean.getData();
                        if (netBean != null && !TextUtils.isEmpty(netBean.getCfgVersion())
                                && netBean.getSignConfig() != null) {
                            remoteConfig = netBean;
                            cachedConfig = remoteConfig;
                            persistenceModel.saveSignConfig(cachedConfig);
                            TeamConfig.setLastSignConfigVersion(cachedConfig.getCfgVersion());   // 更新签到配置版本
                            TeamConfig.setUserSignInInterval(cachedConfig.getSignConfig().getSignInInterval());
                            notifyConfigUpdated(cachedConfig);
                            return;
                        }
                    } else if (errCode == 1000) {
                        notifyConfigFallback();
                        return;
                    } else if (errCode == 1001) {
                        // 1001 时强制拉取配置
                    } else if (errCode == -2) {
                        notifyConfigInvalid();
                        return;
                    }
                }

                CheckinConfigUtils.fetchConfigForce(userId, userDomain, SignConfigModel.this);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                AppLog.logDebug(TAG, "validate config version errCode =" + errCode + ",errMsg =" + errMsg);
                // A request failure with -2 reports the config invalid; any other failure forces a
                // full fetch.
                if (errCode == -2) {
                    notifyConfigInvalid();
                } else {
                    CheckinConfigUtils.fetchConfigForce(userId, userDomain, SignConfigModel.this);
                }
            }
        });
    }

    public interface SignConfigCallback{

        /**
         * mode is 1 when a new config was adopted and 2 when the current copy is re-sent; for mode
         * 2 netBean may be null.
         */
        void onConfigUpdated(int mode, DASignConfigNetBean netBean);

        void onConfigInvalid();
    }
}
