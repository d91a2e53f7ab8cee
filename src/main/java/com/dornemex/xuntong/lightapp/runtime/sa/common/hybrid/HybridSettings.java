package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridPackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.NetworkHybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.ZipHybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.HybridAppInfo;

import java.util.List;

/**
 * Light app offline packages: finds the newest local package of an app (copying the one shipped
 * in assets when it is newer), opens it (or the app's online entry when there is none) and fetches
 * newer packages. The package work runs on one worker thread.
 */
public class HybridSettings {

    /** The server environment packages belong to; its name prefixes the package file names. */
    public enum Env {
        RELEASE, TEST, DEV
    }

    private static final HybridSettings INSTANCE = new HybridSettings();

    private final HandlerThread workerThread;
    private final Handler workerHandler;

    private HybridSettings() {
        workerThread = new HandlerThread("hybrid");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static HybridSettings getInstance() {
        return INSTANCE;
    }

    public Env getEnv() {
        return Env.RELEASE;
    }

    public Env getPackagePrefix() {
        return getEnv();
    }

    public HandlerThread getHandlerThread() {
        return workerThread;
    }

    public HandlerThread getWorkerThread() {
        return workerThread;
    }

    /**
     * The newest local package of the app, or null. A package in assets newer than every local
     * one is copied to the download directory first.
     */
    public HybridPackageInfo getPackageInfo(String appId) {
        List<HybridPackageInfo> local = HybridAppHelper.listLocalPackages(appId, getEnv().name());
        HybridPackageInfo newest = local.isEmpty() ? null : local.get(0);
        HybridPackageInfo asset = HybridAppHelper.findAssetPackage(appId);
        if (asset != null && (newest == null || asset.getVersion() > newest.getVersion())) {
            Pair<Boolean, String> copied = HybridAppHelper.copyHybridZip(appId, asset.getVersion(),
                    asset.getChannel(), asset.getFilePath());
            if (copied.first) {
                local = HybridAppHelper.listLocalPackages(appId, getEnv().name());
                newest = local.isEmpty() ? null : local.get(0);
            }
        }
        return newest;
    }

    public void setup(String appId, HybridItemListener listener, boolean checkUpdate) {
        load(appId, listener, checkUpdate);
    }

    /**
     * Opens the app's newest valid package, else its online entry; tells the listener on the
     * worker thread. With checkUpdate a newer package is fetched afterwards.
     */
    public void load(final String appId, final HybridItemListener listener, final boolean checkUpdate) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                HybridPackageInfo info = getPackageInfo(appId);
                HybridAppInfo appInfo = info == null ? null : HybridAppHelper.buildAppModel(appId, info);
                if (appInfo != null) {
                    new ZipHybridItem().load(MelvenixApplication.getContext(), getEnv().name(), appInfo, listener);
                } else {
                    new NetworkHybridItem().load(MelvenixApplication.getContext(), getEnv().name(), appId, listener);
                }
                if (checkUpdate) {
                    checkUpdate(appId, null);
                }
            }
        });
    }

    /**
     * Asks the server for the app's package; one newer than the local one is downloaded (the
     * listener, if any, is told when it is ready).
     */
    public void checkUpdate(final String appId, final HybridItemListener listener) {
        NetworkManager.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.Listener<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel result) {
                final HybridAppInfo remote = result == null ? null : result.hybridInfo;
                if (remote == null || remote.getVersion() == null) {
                    return;
                }
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HybridPackageInfo local = getPackageInfo(appId);
                        if (local == null || remote.getVersion() > local.getVersion()) {
                            new ZipHybridItem().load(MelvenixApplication.getContext(), getEnv().name(), remote, listener);
                        }
                    }
                });
            }
        }));
    }
}
