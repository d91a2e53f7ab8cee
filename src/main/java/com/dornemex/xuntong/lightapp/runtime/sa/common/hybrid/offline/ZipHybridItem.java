/*
 * Makes an app's ZIP package available in the download directory. load reports success at once if
 * a file whose MD5 matches is already there; otherwise it queues the listener and starts a
 * download. The download is written to a temp file, checked against the expected MD5 and renamed
 * to the buildZipName name, and then the queued listeners are told of success or failure. A static
 * key set shared by all instances stops two items for the same app, environment and user from
 * downloading at once. An item that finds its key taken polls every 3 seconds on the
 * HybridSettings handler thread until the file is valid or the key is released.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melvenix.android.domain.HybridAppInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridItemListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import org.apache.commons.io.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.galvonex.downloadsdk.utils.MD5Utils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.NormalDownloadRequest;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ZipHybridItem extends BaseHybridItem {


    private static final String TAG = "b";
    /**
     * Bound to the shared HybridSettings looper, so poll messages are handled on that thread.
     */
    private Handler mHandler;
    private final int MSG_POLL = 0; // 轮询
    private final  int MSG_START = 2;// 开始下载
    private int pollCount = 0;
    private int state;

    /**
     * 正在下载集合
     */
    private static Set<String> downloadingKeys = new HashSet<String>();


    public ZipHybridItem(){
        mHandler = new Handler(HybridSettings.getInstance().getHandlerThread().getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_START: // 开始下载
                        startDownload();
                        break ;
                    case MSG_POLL:
                        // Checks the same final path that a finished download is renamed into.
                        String path = HybridAppHelper.getHybridDownloadDir();
                        String name = buildZipName(appInfo);
                        // 检查包文件
                        boolean isCheckOk = checkZipFile(path, name);
                        if(isCheckOk){
                            // The poll stops on a valid file, or once no download of the package
                            // is running any more.
                            appInfo.setZipPath(path+name);
                            notifySuccess();
                        }else if (isDownloading()){
                            // Removing pending polls first keeps at most one poll queued.
                            mHandler.removeMessages(MSG_POLL);
                            mHandler.sendEmptyMessageDelayed(MSG_POLL,3000);
                        }
                        pollCount ++;
                        break ;
                }
            }
        };
    }

    private boolean isZipReady(HybridAppInfo appInfo) {
        String path = HybridAppHelper.getHybridDownloadDir();
        String name = buildZipName(appInfo);
        File result = new File(path+name);
        // The name comes from the argument and the MD5 from the field. A file with the right name
        // but other content counts as not ready.
        return result.exists() && MD5Utils.md5Equals(MD5Utils.getFileMd5(result), this.appInfo.getMD5());
    }

    private boolean checkZipFile(String path, String filename) {
        // Same test as isZipReady, but both the name and the MD5 come from the field.
        File file = new File(path + filename);
        if(file.exists()){
            String md5 = MD5Utils.getFileMd5(file);
            return MD5Utils.md5Equals(md5, appInfo.getMD5());
        }
        return false;
    }

    private void markDownloading() {
        downloadingKeys.add(downloadKey());
    }

    private void unmarkDownloading() {
        downloadingKeys.remove(downloadKey());
    }

    private String downloadKey() {
        // For example, app id "101", env "prod", open_eid "e1" and userId "u1" give "101prode1u1".
        // Without a current user the key is "101prod", which all users share.
        return Me.get() != null ? (appInfo.getAppId() + appInfo.getEnv() + Me.get().open_eid + Me.get().userId) : (appInfo.getAppId() + appInfo.getEnv());
    }

    private void startDownload(){
        String path = HybridAppHelper.getHybridDownloadDir();
        String name = buildZipName(appInfo);
        // 检查包文件
        boolean isCheckOk = checkZipFile(path, name);
        if(isCheckOk){//如果已存在包文件则不下载
            // When the file is already valid, the config read from the package overrides appInfo's
            // intercept path, first URL and routers before success is reported. The routers are
            // turned back into a JSON string, keeping nulls, so BaseHybridItem can parse them.
            AssetConfigEntity packageConfig = HybridAppHelper.readPackageConfig(HybridAppHelper.getHybridDownloadDir() + buildZipName(appInfo));
            if (packageConfig != null){
                appInfo.setBaseServerPath(packageConfig.getInterceptPath());
                appInfo.setFirstLoadUrl(packageConfig.getAppIndex());
                if (packageConfig.getRouters() != null){
                    appInfo.setRouters(GsonProvider.getSerializeNullsGson().toJson(packageConfig.getRouters()));
                }
            }
            appInfo.setZipPath(path+name);
            notifySuccess();
        }else{
            AppLog.logInfo(TAG, "downloadZip: " + appInfo.toString());
            AppLog.logInfo(TAG, "downloadZip: " + appInfo.getDownloadUrl());
            final String zipName = name;
            final String downloadDir = path;
            // The final name appears only after the MD5 check passes and the rename succeeds; the
            // timestamp keeps separate attempts from sharing a temp file.
            final String tempPath = "temp_" + System.currentTimeMillis() + "_" + zipName;
            // 检查是否正在下载中
            final boolean isDownloading = isDownloading();
            // Another download with the same key is running; this item's listeners are served
            // by the poll scheduled here.
            if (isDownloading) {
                mHandler.removeMessages(MSG_POLL);
                pollCount = 0;
                mHandler.sendEmptyMessageDelayed(MSG_POLL,3000);
                return;
            }
            // Marked before the request is sent, so another item with the same key polls instead
            // of downloading again.
            markDownloading();

            final String tempDownloadPath = new File(downloadDir).getAbsolutePath() + File.separator + tempPath;

            NormalDownloadRequest request = new NormalDownloadRequest(appInfo.getDownloadUrl(), new AbsDownloadFileRequest.DownloadListener() {
                @Override
                public void onDownloadProgress(int i) {

                }

                @Override
                public void onDownloadSuccess() {
                    // Unmarked on both outcomes, so waiting pollers stop after their next check
                    // whether or not a valid file exists.
                    unmarkDownloading();
                    final File zipFile = new File(tempDownloadPath);
                    File rename = new File(downloadDir, zipName);
                    if (zipFile.exists()) {
                        String str = MD5Utils.getFileMd5(zipFile);
                        // Any file already at the final name is removed before the rename.
                        if(rename.exists()){
                            FileUtils.deleteQuietly(rename);
                            rename = new File(downloadDir, zipName);
                        }
                        AppLog.logInfo(TAG, "onDownLoadFileSuccess: " + zipFile.getName() + " | " + str + " | " + appInfo.getMD5());
                        // A mismatched temp file is deleted and the load fails.
                        if (!MD5Utils.md5Equals(str, appInfo.getMD5())) {
                            AppLog.logInfo(TAG, "onDownLoadFileSuccess: nomd5");
                            FileUtils.deleteQuietly(zipFile);
                        } else {
                            AppLog.logInfo(TAG, "onDownLoadFileSuccess: md5 ");
                            if (zipFile.renameTo(rename)) {
                                AppLog.logInfo(TAG, "onDownLoadFileSuccess: rename");
                                appInfo.setZipPath(downloadDir+zipName);
                                notifySuccess();
                                return;
                            } else {
                                AppLog.logInfo(TAG, "onDownLoadFileSuccess: fail");
                            }
                        }
                    }
                    // Reached when the temp file is missing, its MD5 does not match, or the rename
                    // fails.
                    notifyFailure("下载失败");

                }

                @Override
                public void onDownloadFailed() {
                    unmarkDownloading();
                    AppLog.logInfo(TAG, "onDownLoadFileFailed: ");
                    File zipFile = new File(tempDownloadPath);
                    if (zipFile.exists()) {
                        FileUtils.deleteQuietly(zipFile);
                    }
                    notifyFailure("下载失败");
                }
            },tempDownloadPath,Long.valueOf(TextUtils.isEmpty(appInfo.getSize())?"0":appInfo.getSize()));
            NetworkManager.getInstance().sendRequest(request);

            // 开始下载 并通知
            AppLog.writeCategory("hybrid","start download");
            // Only the listeners queued so far receive the progress message.
            for (HybridItemListener item : listeners){
                item.onProgress("downloading...");
            }


            // This item polls its own download as well. Success may then be reported by both the
            // poll and onDownloadSuccess, but notifySuccess drains the list, so each listener is
            // called only once.
            mHandler.removeMessages(MSG_POLL);
            pollCount = 0;
            mHandler.sendEmptyMessageDelayed(MSG_POLL,3000);
        }
    }

    /**
     * For example, env "prod", app id "101", version 3, channel 1 and MD5 "abc" give
     * "prod_101_3_1_abc", with no extension. Because the MD5 is part of the name, a package with a
     * new hash gets a new file.
     */
    public static String buildZipName(HybridAppInfo appInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(appInfo.getEnv());
        sb.append("_");
        sb.append(appInfo.getAppId());
        sb.append("_");
        sb.append(appInfo.getVersion());
        sb.append("_");
        sb.append(appInfo.getChannel());
        sb.append("_");
        sb.append(appInfo.getMD5());
        return sb.toString();
    }

    private boolean isDownloading() {
        return downloadingKeys.contains(downloadKey());
    }

    @Override
    public void load(@NonNull Context context, @NonNull String env,@NonNull HybridAppInfo appInfo, @Nullable HybridItemListener listener) {
        // A null argument returns without calling the listener.
        if (appInfo == null) {
            return;
        }
        // The package is named with the environment it is loaded for, the one the local lookups
        // (HybridAppHelper, HybridInterceptorHelper) use, not the one the server's info names.
        appInfo.setEnv(env);
        this.mContext = context;
        this.mEnv = env;
        // An earlier info that has a first load URL is kept; otherwise the argument is adopted.
        if (this.appInfo == null || TextUtils.isEmpty(this.appInfo.getFirstLoadUrl())) {
            this.appInfo = appInfo;
        }
        // 检查包文件是否已就绪
        if(isZipReady(appInfo)){
            AppLog.writeCategory("hybrid","setup"+GsonProvider.getSerializeNullsGson().toJson(appInfo));
            // On the ready path the listener is called directly, not queued, and the title colours
            // are copied from the argument onto the kept info.
            this.appInfo.setZipPath(HybridAppHelper.getHybridDownloadDir()+buildZipName(appInfo));
            this.appInfo.setTitleBgColor(appInfo.getTitleBgColor());
            this.appInfo.setTitlePbColor(appInfo.getTitlePbColor());
            if (listener != null) {
                listener.onSuccess(this);
            }
            return ;
        }
        // For a download, the argument always replaces any info that was kept.
        this.appInfo = appInfo;
        // The flag is cleared here, so the check below takes the startDownload branch.
        this.appInfo.setDownload(false);
        if (listener != null) {
            listeners.add(listener);
        }
        if (!this.appInfo.isDownload()) {
            startDownload();

        } else {
            this.appInfo.setZipPath(HybridAppHelper.getHybridDownloadDir() + buildZipName(this.appInfo));
            notifySuccess();
            this.appInfo.isUnZip();
        }
    }

    @Override
    public void load(Context context, String env, String appId, HybridItemListener listener) {
        // do nothing
    }

    @Override
    public String getZipPath() {
        if(appInfo != null){
            return appInfo.getZipPath();
        }
        return null;
    }

    @Override
    public String getTitlePbColor() {
        if(appInfo != null){
            return appInfo.getTitlePbColor();
        }
        return null;
    }

    @Override
    public String getTitleBgColor() {
        if(appInfo != null){
            return appInfo.getTitleBgColor();
        }
        return null;

    }

    @Override
    public String getAppId() {
        // Requires load to have set appInfo first, since it is dereferenced without a check.
        return appInfo.getAppId();
    }


    @Override
    public Integer getChannel() {
        if(appInfo != null){
            return appInfo.getChannel();
        }
        // Before load, the channel is reported as 0.
        return 0;
    }

    @Override
    public boolean isUnZip() {
        // Also requires appInfo to be set by load first.
        return appInfo.isUnZip();
    }
}
