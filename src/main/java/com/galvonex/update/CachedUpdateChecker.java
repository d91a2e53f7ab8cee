/*
 * Checks for an update in the background and, instead of downloading on request, prepares the APK
 * silently and offers to install it once it is on disk. checkUpdate sends an UpdateRequest on
 * AsyncExecutor. onSuccess checks whether a verified APK for the returned version already exists:
 * if so, and the version is not ignored, it shows an install dialog; otherwise on Wi-Fi it
 * schedules SilentDownloader. The listener from setCallback only hears about a missing network,
 * and failures and empty results are dropped without a status. mChannel on the singleton is shared
 * by every step and overwritten by each check.
 */
package com.galvonex.update;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.update.UpdateStatusListener;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.NetworkUtils;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.config.prefs.EnterpriseConfig;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.update.silent.SilentDownloader;

import java.io.File;

public class CachedUpdateChecker {
    private CachedUpdateChecker() {
    }

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CachedUpdateChecker instance = null;
    private String mChannel = null;
    private UpdateStatusListener callback = null;

    public static CachedUpdateChecker getInstance() {
        if (null == instance) {
            synchronized (CachedUpdateChecker.class) {
                if (null == instance) {
                    instance = new CachedUpdateChecker();
                }
            }
        }

        return instance;
    }

    /**
     * True when the user has chosen to ignore this version on the current channel.
     */
    private boolean isChannelVersion(String version) {
        String versionChecking = OpenTokenManager.getInstance().getIgnoredVersion(mChannel);
        return TextUtils.equals(versionChecking, version);
    }

    // 只判断文件与配置中是否相同，不做下载操作
    private boolean verifyDownloadedFile(String version, String md5) {
        // All three checks must pass: the recorded downloaded version for mChannel equals version,
        // the APK file exists at UpdateUtils.getApkPath, and its checksum matches md5.
        String versionChecking = OpenTokenManager.getInstance().getDownloadedVersion(mChannel);
        if (!TextUtils.equals(versionChecking, version)) {
            return false;
        }

        String fileName = UpdateUtils.getApkPath(version);
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }

        return UpdateUtils.verifyChecksum(file, md5);
    }

    void setCallback(UpdateStatusListener callback) {
        this.callback = callback;
    }

    // 如果校验失败，10 秒后再执行下载任务
    public void checkUpdate(final Context context, String channel, final int location) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            if (null != callback) {
                callback.onStatus(4);
                callback.onStatus(5);
            }
            return;
        }
        mChannel = channel;
        AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback() {
            UpdateInfo info = null;

            @Override
            public void run(Object realResult) throws AbsException {
                requestUpdateInfo(location);
            }

            // Request failures are dropped, and no status reaches the listener.
            @Override
            public void onFailure(Object forResult, AbsException excetion) {

            }

            @Override
            public void onSuccess(Object forResult) {
                // Returns false for a bad response, or after a check of another channel has been
                // started.
                if (!handleCheckResult(context, info, mChannel)) {
                    return;
                }
                // 如果 配置、文件已经校验过了，不再下载
                if (verifyDownloadedFile(info.getVersionCode(), info.getChecksum())) {
                    // A downloaded version that the user ignored is not offered again.
                    if (!isChannelVersion(info.getVersionCode())) {
                        showUpdateDialog(context, info);
                    }
                } else {
                    if (NetworkUtils.isWifi(context)) {
                        // The Handler is bound to the looper of the thread running onSuccess, and
                        // the download starts 10000 ms later. This only happens on Wi-Fi; other
                        // networks get nothing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 下载文件
                                SilentDownloader.getInstance().download(info, mChannel);
                            }
                        }, 10000);
                    }

                }
            }

            private void requestUpdateInfo(int location) {
                UpdateRequest request = new UpdateRequest();
                request.versionCode = mChannel.equals("dev") ? "24179" : CollectionUtils2.getVersionCode() + "";
                request.channel = mChannel;
                request.packageName = MelvenixApplication.getContext().getPackageName();
                request.eid = EnterpriseConfig.getInstance().getEid();
                request.location = location;
                info = new UpdateInfo();
                NetClient.sendRequest(request, info);
            }

            // Reports no status: a bad response just stops here, and when no channel follows
            // nothing is reported either.
            private boolean handleCheckResult(Context context, UpdateInfo info, String channel) {
                boolean canGo = true;
                if (null == info || !info.isOk()) {
                    canGo = false;
                } else if (!info.isHasNew()) {
                    canGo = false;
                    channel = UpdateUtils.getNextChannel(channel);
                    if (!TextUtils.isEmpty(channel)) {
                        // The next channel is always checked with location 1, not the location the
                        // first call was given.
                        checkUpdate(context, channel, 1);
                    }

                }

                return canGo;
            }
        });
    }

    private void showUpdateDialog(final Context context, final UpdateInfo info) {
        UpdateDialog dialog = new UpdateDialog(context, R.style.updateDialogStyle, new UpdateDialog
                .UpdateClickListener() {
            @Override
            public void onClick(View confirm, boolean isCancelBtn) {
                if (confirm.getId() == R.id.confirm_btn) {
                    // The APK was verified before this dialog was shown, so confirm installs it
                    // directly.
                    SilentDownloader.getInstance().install(info.getVersionCode());
                } else if (confirm.getId() == R.id.cancle_btn) {
                    if (!isCancelBtn) {
                        return;
                    }

                    // Only a real cancel-button press marks the version ignored, which
                    // isChannelVersion then checks on later runs.
                    OpenTokenManager.getInstance().setIgnoredVersion(mChannel, info.getVersionCode());
                }
            }
        }, true);

        dialog.setVersionText(info.getVersion());
        dialog.setUpdateInfoText(info.getDescription());
        dialog.showForced(info.isForce());
        dialog.limitUpdateInfoHeight();
    }
}
