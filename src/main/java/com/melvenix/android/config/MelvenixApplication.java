package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dornemex.emp.auth.token.OpenTokenManager;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.config.AppConfig;
import com.galvonex.filemanager.api.core.FileStorageService;
import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.core.ConnectConfig;
import com.galvonex.imsdk.mars.service.MarsServiceConfig;
import com.melvenix.android.ui.notification.NotificationFacade;
import com.melvenix.android.util.UrlUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's Application: holds the application context, the activity in front, the app-wide
 * listeners and the wake lock held while a chat records or plays audio.
 */
public class MelvenixApplication extends Application {
    private static MelvenixApplication instance;

    static {
        // Glide keeps its request under this id, so image views may carry their own tags (chat image
        // rows do); once per process.
        com.bumptech.glide.request.target.ViewTarget.setTagId(com.renhe.yzj.R.id.glide_tag_id);
    }

    private Activity currentActivity;
    private final ListenerManager listenerManager = new ListenerManager();
    private PowerManager.WakeLock wakeLock;

    /**
     * Listeners of app-wide state, kept until removed.
     */
    public static class ListenerManager {
        private final Set<Object> listeners = Collections.synchronizedSet(new LinkedHashSet<Object>());

        public void addListener(Object listener) {
            listeners.add(listener);
        }

        public void removeListener(Object listener) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ServiceLocator.getInstance().registerService("FileStorage", new FileStorageService());
        // read by the meetings' ForegroundChecker: an incoming call opens its screen in the foreground
        ServiceLocator.getInstance().registerService("Application", new com.galvonex.service.IApplicationService() {
            @Override
            public boolean isForeground() {
                return MelvenixApplication.isForeground();
            }
        });
        registerActivityLifecycleCallbacks(new AppActivityCallbacks());
        // The signed-in user's session: notification channels, then the IM connection (server address setting, open token).
        AppConfig.setApplication(this);
        NotificationFacade.getInstance().init();
        BaseYunIM.useMarsImpl = true;
        ConnectConfig imConfig = new ConnectConfig();
        imConfig.setHost(UrlUtils.getHost());
        imConfig.setOpenToken(OpenTokenManager.getInstance().getOpenToken());
        // the long link goes to the server address setting as it stands when the session opens
        imConfig.setMarsListener(new MarsServiceConfig() {
            @Override
            public String getProductId() {
                return getPackageName();
            }

            @Override
            public String getClientId() {
                return AppConfig.getClientId();
            }

            @Override
            public String getLongLinkHost() {
                return Uri.parse(UrlUtils.getHost()).getHost();
            }

            @Override
            public int getLongLinkPort() {
                Uri uri = Uri.parse(UrlUtils.getHost());
                if (uri.getPort() != -1) {
                    return uri.getPort();
                }
                return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            }

            @Override
            public int getShortLinkPort() {
                return getLongLinkPort();
            }

            @Override
            public String getExtra() {
                return "";
            }
        });
        BaseYunIM.getInstance().init(this);
        BaseYunIM.getInstance().setConfig(imConfig);
        if (!TextUtils.isEmpty(imConfig.getOpenToken())) {
            BaseYunIM.getInstance().addEventListener(new ImCommandHandler(this));
            BaseYunIM.getInstance().login(imConfig);
        }
        com.galvonex.meeting.module.MeetingBootstrap.init(this);
    }

    public static MelvenixApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * True while one of the app's activities is resumed.
     */
    public static boolean isForeground() {
        return instance != null && instance.currentActivity != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    /**
     * Keeps the CPU awake (partial wake lock) until {@link #releaseWakeLock}.
     */
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "yzj:app");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(10 * 60 * 1000L);
        }
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
