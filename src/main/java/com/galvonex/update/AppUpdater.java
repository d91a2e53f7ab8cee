/*
 * Checks the update server for a newer build and offers it in a dialog, falling back to the next
 * channel when one has nothing new. checkUpdate sends an UpdateRequest on AsyncExecutor: run fills
 * an UpdateInfo, and onSuccess or onFailure then report status codes to the listener set by
 * setCallback. When a new version is found, showUpdateDialog offers to install an APK already on
 * disk or to download through UpdateDownloader, asking first when the network is not Wi-Fi. The
 * singleton's mChannel is shared by all of these steps and is overwritten each time a check
 * starts.
 */
package com.galvonex.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.galvonex.logsdk.AppLog;
import com.galvonex.update.download.UpdateDownloader;
import com.galvonex.update.silent.SilentDownloader;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Single shared instance, whose fields are reused by every check and dialog.
 */
public class AppUpdater {
    private UpdateStatusListener callback;
    private String mChannel;
    private Dialog confirmDialog = null;

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once.
     */
    public static AppUpdater getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AppUpdater INSTANCE = new AppUpdater();
    }

    void setCallback(UpdateStatusListener callback) {
        this.callback = callback;
    }

    public void checkUpdate(final Context context, String channel, final int location) {
        // Without a network the listener gets 4 and then 5, and no request is sent.
        if(!NetworkUtils.isNetworkAvailable(context.getApplicationContext())){
            if (null != callback){
                callback.onStatus(4);
                callback.onStatus(5);
            }
            return;
        }
        // Stored on the singleton; the callbacks below read mChannel when they run, not the
        // channel argument.
        mChannel = channel;
        AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback(){
            // Filled by run on the executor and read later by onSuccess.
            UpdateInfo info = null;
            @Override
            public void run(Object realResult) throws AbsException {
                requestUpdateInfo(location);
            }

            @Override
            public void onFailure(Object forResult, AbsException excetion) {
                // A failed request reports 4 and then 2, the same 2 that is used for a response
                // that is not ok.
                if (null != callback){
                    callback.onStatus(4);
                    callback.onStatus(2);
                }
            }

            @Override
            public void onSuccess(Object forResult) {
                if (null != callback){
                    // 4 is always sent first, and handleCheckResult() may then add 2 or 3.
                    callback.onStatus(4);
                }

                // handleCheckResult() returns false when there is nothing to show, after it has
                // already reported or started the next channel.
                if (!handleCheckResult(context, info, mChannel, location)){
                    return;
                }

                showUpdateDialog(context, info);
            }

            private void requestUpdateInfo(int location){
                UpdateRequest request = new UpdateRequest();
                // The dev channel sends a fixed version code instead of the installed one.
                request.versionCode = mChannel.equals("dev") ? "24179" : CollectionUtils2.getVersionCode() + "";
                request.channel = mChannel;
                request.packageName = MelvenixApplication.getContext().getPackageName();
                request.eid = EnterpriseConfig.getInstance().getEid();
                request.location = location;
                info = new UpdateInfo();
                // The response is decoded into info in place, so onSuccess reads the same object.
                NetClient.sendRequest(request, info);
            }

            // A null or not-ok info reports 2. An ok response with no new version moves on to
            // UpdateUtils.getNextChannel and starts a new check there, or reports 3 when no
            // channel is left. Otherwise it returns true and the dialog is shown.
            private boolean handleCheckResult(Context context, UpdateInfo info, String channel, int location){
                boolean canGo = true;
                if (null == info || !info.isOk()){
                    canGo = false;
                    if (null != callback){
                        callback.onStatus(2);
                    }
                }else if (!info.isHasNew()){
                    canGo = false;
                    channel = UpdateUtils.getNextChannel(channel);
                    if (!TextUtils.isEmpty(channel)) {
                        // Restarts the whole check with the same location, overwriting mChannel
                        // with the next channel.
                        checkUpdate(context, channel, location);
                    }else {
                        if (null != callback){
                            callback.onStatus(3);
                        }
                    }

                }

                return canGo;
            }

        });
    }

    private void showUpdateDialog(final Context context, final UpdateInfo info){
        UpdateDownloader updater = UpdateDownloader.getInstance();
        String version = info.getVersionCode();
        String md5 = info.getChecksum();
        // True when UpdateUtils finds an APK for this version code, channel and checksum already
        // on disk; it decides both the button text and what the confirm button does.
        final boolean downloaded = UpdateUtils.isApkDownloaded(version, mChannel, md5);

        String buttonText = updater.getConfirmText(downloaded, version);

        UpdateDialog dialog = new UpdateDialog(context, R.style.updateDialogStyle, new UpdateDialog.UpdateClickListener(){
            @Override
            public void onClick(View confirm, boolean isCancelBtn) {
                if (confirm.getId() == R.id.confirm_btn) {
                    if (downloaded) {
                        // Installs the downloaded APK by version code; nothing else happens when
                        // install returns false.
                        boolean result = SilentDownloader.getInstance().install(info.getVersionCode());
                        if (result) {
                            AppLog.logDebug("downloadApp", "当前 versionCode 已经下载");
                        }
                    } else if (NetworkUtils.isWifi(context)) {
                        // Lets UpdateDownloader refuse the download based on the current button
                        // text.
                        if (!updater.canDownload(buttonText)) {
                            return;
                        }

                        updater.setListener(callback);
                        updater.download(info, mChannel);
                    }else if (!NetworkUtils.isWifi(context)) {
                        // On a network other than Wi-Fi the user must confirm before the download
                        // starts.
                        showDownloadConfirm(info, context);
                    }
                } else if (confirm.getId() == R.id.cancle_btn) {
                    // Only a real cancel-button press records the version as ignored for this
                    // channel.
                    if (!isCancelBtn) {
                        return;
                    }

                    OpenTokenManager.getInstance().setIgnoredVersion(mChannel, info.getVersionCode());
                }
            }
        }, false);

        dialog.setVersionText(info.getVersion());
        dialog.setUpdateInfoText(info.getDescription());
        dialog.showForced(info.isForce());
        dialog.setConfirmText(buttonText);
        // Handed to the downloader only after all the texts are set.
        updater.setDialog(dialog);
        dialog.limitUpdateInfoHeight();
    }

    /**
     * context is cast to Activity, so any other Context throws ClassCastException here. The dialog
     * is kept in confirmDialog so that both buttons can dismiss it.
     */
    private void showDownloadConfirm(final UpdateInfo info, final Context context) {
        confirmDialog = DialogUtils.createShownNormalDialog((Activity) context, context.getString(R.string.tip),
                context.getString(R.string.ext_203),
                context.getString(R.string.confirm),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                        // Same download path as the Wi-Fi branch, but without the canDownload
                        // check.
                        UpdateDownloader.getInstance().setListener(callback);
                        UpdateDownloader.getInstance().download(info, mChannel);
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                },
                context.getString(R.string.cancel),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                }, false, false);
    }
}
