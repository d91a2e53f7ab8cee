/*
 * Checks for updates from the channel stored on the singleton and shows an update dialog,
 * respecting the user's choice to ignore a version on automatic checks. checkUpdate sends an
 * UpdateRequest on AsyncExecutor. onSuccess reports a status and then either shows the dialog or
 * steps through dev, beta and release in mChannel, starting a new check at each step.
 * showUpdateDialog installs an APK already on disk or starts UpdateDownloader, and its cancel
 * button records the version as ignored. mChannel starts as "release" and can be changed with
 * setChannel.
 */
package com.galvonex.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.update.UpdateStatusListener;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.NetworkUtils;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.config.prefs.EnterpriseConfig;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.update.download.UpdateDownloader;
import com.galvonex.update.silent.SilentDownloader;

public class UpdateManager {
    /**
     * Read when the request is built and again when the dialog looks up downloads and ignored
     * versions.
     */
    private String mChannel = "release";
    private UpdateStatusListener callback;

    public static UpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    public void setCallback(UpdateStatusListener callback) {
        this.callback = callback;
    }


    /**
     * @param auto     是否是自动检测更新
     */
    public void checkUpdate(final Context context, final boolean auto, final int location) {
        FileTrackUtils.traceEvent("upgrade_type", "自有升级");
        // Without a network the listener gets 4 and then 5, and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            if (null != callback) {
                callback.onStatus(4);
                callback.onStatus(5);
            }
            return;
        }

        AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback() {

            UpdateInfo info = null;

            @Override
            public void run(Object obj) throws AbsException {
                UpdateRequest request = new UpdateRequest();
                // The dev channel sends a fixed version code instead of the installed one.
                request.versionCode = "dev".equals(mChannel) ? "24179" : CollectionUtils2.getVersionCode() + "";
                request.channel = mChannel;
                request.packageName = context.getPackageName();
                request.eid = EnterpriseConfig.getInstance().getEid();
                request.location = location;
                info = new UpdateInfo();
                NetClient.sendRequest(request, info);
            }

            @Override
            public void onFailure(Object obj, AbsException e) {
                if (null != callback) {
                    callback.onStatus(4);
                    callback.onStatus(2);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // Nothing is reported while the Activity is finishing, not even status 4.
                if (ActionLogger.isActivityFinishing(context)) {
                    return;
                }
                if (null != callback) {
                    callback.onStatus(4);
                }
                if (null != info && info.isOk()) {
                    if (info.isHasNew()) {
                        // A forced update clears ignoreUpdate and always shows the dialog as a
                        // non-automatic one.
                        if (info.isForce()) {
                            OpenTokenManager.getInstance().putBoolean("ignoreUpdate", false);
                            showUpdateDialog(context, info, false);
                        } else {
                            // The ignoreUpdate flag only holds for the version that was last
                            // ignored. If the ignored version is "500" and the server offers
                            // "501", the flag is cleared and the dialog shows.
                            String version = OpenTokenManager.getInstance().getIgnoredVersion(mChannel);
                            if (!TextUtils.equals(version, info.getVersionCode())) {
                                OpenTokenManager.getInstance().putBoolean("ignoreUpdate", false);
                            }
                            // A manual check (auto false) always shows the dialog; an automatic
                            // one is skipped while ignoreUpdate is still true.
                            if (!(auto && OpenTokenManager.getInstance().getBoolean("ignoreUpdate"))) {
                                showUpdateDialog(context, info, auto);
                            }
                        }

                    } else {
                        // mChannel is a field of the singleton, so this fallback also changes
                        // where later checks start: dev, then beta, then release.
                        final String current = mChannel;
                        if (TextUtils.equals(mChannel, "dev")) {
                            mChannel = "beta";
                        } else if (TextUtils.equals(mChannel, "beta")) {
                            mChannel = "release";
                        } else {
                            // Any channel other than dev or beta, including release and "", has no
                            // fallback.
                            mChannel = null;
                        }

                        if (mChannel != null) {
                            checkUpdate(context, auto, location);
                        } else {
                            // Restores the channel this call checked. A search that starts at dev
                            // and finds nothing anywhere therefore leaves mChannel at release and
                            // reports 3.
                            mChannel = current;
                            if (null != callback) {
                                callback.onStatus(3);
                            }
                        }
                    }
                } else {
                    // A null or not-ok response reports 2.
                    if (null != callback) {
                        callback.onStatus(2);
                    }
                }
            }
        });
    }

    private void showUpdateDialog(final Context context, final UpdateInfo info, boolean auto) {
        UpdateDownloader updater = UpdateDownloader.getInstance();
        String version = info.getVersionCode();
        String md5 = info.getChecksum();
        // The lookup uses mChannel as it is when the dialog opens, which may already be a fallback
        // channel.
        final boolean downloaded = UpdateUtils.isApkDownloaded(version, mChannel, md5);

        String buttonText = updater.getConfirmText(downloaded, version);
        UpdateDialog dialog = new UpdateDialog(context, R.style.updateDialogStyle, new UpdateDialog.UpdateClickListener(){
            @Override
            public void onClick(View confirm, boolean isCancelBtn) {
                if (confirm.getId() == R.id.confirm_btn) {
                    if (downloaded) {
                        boolean result = SilentDownloader.getInstance().install(info.getVersionCode());
                        if (result) {
                            AppLog.logDebug("downloadApp", "当前 versionCode 已经下载");
                        }
                    } else if (NetworkUtils.isNetworkAvailable(context)) {
                        if (!updater.canDownload(buttonText)) {
                            return;
                        }

                        updater.setListener(callback);
                        updater.download(info, mChannel);
                    }
                } else if (confirm.getId() == R.id.cancle_btn) {
                    if (!isCancelBtn) {
                        return;
                    }
                    // Stores the version code that was captured when the dialog was built.
                    OpenTokenManager.getInstance().setIgnoredVersion(mChannel, version);
                }
            }
        }, auto);

        dialog.setVersionText(info.getVersion());
        dialog.setUpdateInfoText(info.getDescription());
        dialog.showForced(info.isForce());
        // Otherwise the dialog keeps its own default confirm text; buttonText is only used for
        // canDownload.
        if (downloaded) {
            dialog.setConfirmText(CollectionUtils2.getString(R.string.download_statue_finish));
        }
        updater.setDialog(dialog);
        dialog.limitUpdateInfoHeight();
    }

    public void setChannel(String channel) {
        // null and empty both become "", a channel that has no fallback in checkUpdate.
        mChannel = TextUtils.isEmpty(channel) ? "" : channel;
    }

}
