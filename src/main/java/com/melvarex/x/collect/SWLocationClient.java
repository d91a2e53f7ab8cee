/*
 * Binds the app to SWLocationService over Binder and forwards location, collect, query, delete,
 * Wi-Fi intercept and Wi-Fi interpolation requests to it, turning results into calls on listeners
 * the app registered. Initialization builds the singleton once, sets global flags, installs
 * loggers and, in the main process only, starts the service. Each register method stores its
 * listener first, then either registers a callback stub with the connected service or starts a
 * bind; onServiceConnected then registers stubs for all listeners stored while the bind was
 * pending. Callback stubs may run off the main thread and post results to a Handler, and
 * unregister methods clear a field and unbind once none remain.
 */
package com.melvarex.x.collect;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.melvarex.location.collect.core.ApiEndpoints;
import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.CollectResponseData;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.DeleteResponseData;
import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.entities.QueryResponseData;
import com.melvarex.x.collect.entities.WifiItem2;
import com.melvarex.x.collect.intercepters.wifi.WifiIntercepter;
import com.melvarex.x.collect.interpolaters.wifi.WifiInterpolater;
import com.melvarex.x.collect.service.ISWLocationService;
import com.melvarex.x.collect.service.ISWLocationServiceCollectCallback;
import com.melvarex.x.collect.service.ISWLocationServiceCycleCallback;
import com.melvarex.x.collect.service.ISWLocationServiceDeleteCallback;
import com.melvarex.x.collect.service.ISWLocationServicePassiveCallback;
import com.melvarex.x.collect.service.ISWLocationServiceQueryCallback;
import com.melvarex.x.collect.service.SWLocationService;
import com.melvarex.x.collect.util.LogUploader;
import com.melvarex.x.collect.util.ResponseParser;
import com.melvarex.x.collect.util.SystemInfo;
import com.melvarex.x.intent.TaskService;
import com.melvarex.x.log.LogcatLogger;
import com.melvarex.x.log.SWLog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK入口，提供了如下功能：
 * <pre>
 * Init
 * --------------------------------------------------------
 *
 * 1. 初始化，此方法必须优先调用
 *
 * SWLocationClient#initialization(Context, boolean, boolean, boolean)
 *
 *  Locate
 *  ------------------------------------------------------
 *
 *  1. 实时定位
 *
 *  SWLocationClient#registerCycleLocationListener(CycleLocationListener)
 *  SWLocationClient#unregisterCycleLocationListener()
 *
 *  2. 被动定位
 *
 *  SWLocationClient#registerLocationListener(LocationListener)
 *  SWLocationClient#unregisterLocationListener()
 *
 *  Collect
 *  ------------------------------------------------------
 *
 *  SWLocationClient
 *      #registerCollectListener(CollectListener)
 *      #submitCollectDataUI(CollectData)
 *      #unregisterCollectListener()
 *
 *  Intercept
 *  ------------------------------------------------------
 *
 *  SWLocationClient
 *      #addWifiIntercepter(WifiIntercepter)
 *      #clearIntercepters()
 *      #removeWifiIntercepter(WifiIntercepter)
 *
 *  Interpolate
 *  ------------------------------------------------------
 *
 *  SWLocationClient
 *      #registerWifiInterpolater(WifiInterpolater)
 * </pre>
 */

public class SWLocationClient implements ServiceConnection {

    /**
     * 是否处于定位UI，目前默认是true
     */
    public static boolean cycleUi = true;
    /**
     * Volatile, so the double-checked locking in initialization publishes a fully constructed
     * client; it is set once and never cleared.
     */
    private static volatile SWLocationClient instance;
    /**
     * Weak reference to a main-looper Handler, used by sceneRecognizeUI and by cycle callbacks
     * when cycleUi is true. It stays null until initialization runs with cycleUI true or until
     * first use. Because the Handler can be collected, every reader checks get() and rebuilds the
     * reference when it returns null.
     */
    private static WeakReference<Handler> cachedHandlerRef;

    /**
     * SWLocationService 的代理封装，过程间通信
     */
    private ISWLocationService locationService;
    /**
     * service 是否已经连接
     */
    private AtomicBoolean serviceBound = new AtomicBoolean(false);

    /**
     * Handler that passive, collect, query and delete results are posted to. sceneRecognize sets
     * it to the caller's handler after a successful request. Other paths fill it lazily with a
     * fresh main-thread Handler. unbindIfIdle clears it once no passive listener is left.
     */
    private Handler callbackHandler;

    /**
     * Decided once in the constructor; only when it is true does the constructor start the
     * service.
     */
    private final boolean mainProcess;
    /**
     * app 生命周期所持有的上下文
     */
    private final Context appContext;
    /**
     * 暴露给用户的定位监听器
     */
    private LocationListener locationListener;
    /**
     * Each listener field is set by its register method and nulled by its unregister method. While
     * any of them is non-null, hasNoListeners returns false and the service stays bound.
     */
    private CollectListener collectListener;
    private QueryListener queryListener;
    private DeleteListener deleteListener;

    /**
     * Delivered through cachedHandlerRef or directly on the callback thread, depending on cycleUi
     * at the moment each result arrives.
     */
    private CycleLocationListener cycleListener;
    /**
     * 暴露给开发者定制的Wifi过滤
     */
    private Map<String, WifiIntercepter> intercepters;
    /**
     * 暴露给开发者定制的Wifi插值
     */
    private WifiInterpolater wifiInterpolater;

    /**
     * Called only from initialization, under the class lock. The cast to Application requires the
     * application context to be the Application object.
     */
    private SWLocationClient(Context context) {
        this.appContext = context.getApplicationContext();
        SystemInfo.setContext(context.getApplicationContext());
        // initialization assigns collectEnabled just before calling this constructor, so Logcat
        // output follows the collectDataFlag argument; LogUploader is added in every case.
        if (ApiEndpoints.collectEnabled) {
            SWLog.addLogger(new LogcatLogger());
        }
        SWLog.addLogger(LogUploader.getInstance());
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        // The service is started only from the main process; other processes reach it solely
        // through bindService in bindLocationService.
        this.mainProcess = ResponseParser.isMainProcess(context);
        // Application 进行初始化
        String procFlag;
        if (mainProcess) {
            procFlag = "Main-Process initialization.";
            // 拉起定位服务
            Intent intent = new Intent(context, SWLocationService.class);
            TaskService.putStartTypeNew(intent);
            try {
                // A failed start is logged and initialization still finishes. A later bind with
                // BIND_AUTO_CREATE can still create the service.
                context.startService(intent);
            } catch (Exception e) {
                SWLog.tag("e").w(e, "startService fail");
            }
        } else {
            procFlag = "Sub-Process initialization.";
        }
        SWLog.v(procFlag);
        // Keyed by each intercepter's getName(), so two intercepters reporting the same name
        // replace each other. The map is read by IntercepterStub during Binder calls while the add
        // and remove methods change it.
        this.intercepters = SystemInfo.newConcurrentMap(String.class, WifiIntercepter.class, 3);
    }

    /**
     * 绑定到 {@link SWLocationService}。
     * <br><br>
     * 本方法只服务于 client 的方法，即在客户主动请求操作时触发。
     *
     * @see {@link #registerLocationListener(LocationListener)}
     */
    private void bindLocationService() {
        Intent serviceIntent = new Intent(appContext, SWLocationService.class);
        // Binding is asynchronous: serviceBound and locationService change only in
        // onServiceConnected. Until then, request methods see a null service and return false.
        // Each register call made before the connection is reported calls bindService again with
        // the same connection object.
        appContext.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * 没有注册任何的监听器
     *
     * @apiNote client 在资源自释放时使用到
     */
    private boolean hasNoListeners() {
        // True only when all six listener fields are null and the intercepter map is null or
        // empty. Clearing one listener therefore never unbinds while another is still set.
        return cycleListener == null && locationListener == null && wifiInterpolater == null
                && collectListener == null && queryListener == null && deleteListener == null
                && (intercepters == null || intercepters.isEmpty());
    }

    /**
     * 在合适的生命周期中自动解绑 {@link SWLocationService}
     *
     * @apiNote client 在资源自释放时使用到
     */
    private void unbindIfIdle() {
        // If the connection has not been reported yet, nothing is unbound and the callback handler
        // is kept.
        if (!serviceBound.get()) return;
        // The shared handler is dropped as soon as the passive listener is gone, even when
        // collect, query or delete listeners remain. Their callbacks then lazily create a new
        // main-thread Handler.
        if (locationListener == null) {
            callbackHandler = null;
        }
        // The service is unbound only when the cycle, location, collect, query, delete and
        // interpolater listeners and all intercepters are gone.
        if (hasNoListeners()) {
            appContext.unbindService(this);
            SWLog.v("unbind Service");
            // Clearing the proxy and the flag makes the next register call bind again, not call a
            // released service.
            locationService = null;
            serviceBound.set(false);
        }
    }

    /**
     * The new Handler is held only weakly by the returned reference. Callers keep it alive by
     * storing get() in a strong field such as callbackHandler, or re-check get() on each use.
     */
    private static WeakReference<Handler> createMainHandlerRef() {
        return new WeakReference<>(new Handler(Looper.getMainLooper()));
    }

    /**
     * 实现单例模式，注意外部调用此方法前首先调用
     * {@link SWLocationClient#initialization(Context)}。
     *
     * @return SWLocationClient
     * @throws RuntimeException SWLocationClient 还未SWLocationClient#initialization(Context)完成
     */
    @Keep
    public static SWLocationClient getInstance() {
        // Every instance method depends on the singleton, so calling this before any
        // initialization overload fails fast.
        if (instance == null) {
            throw new RuntimeException("Have you ever call SWLocationClient#initialization first?");
        }
        return instance;
    }

    /**
     * 该方法为 {@link #initialization(Context, boolean)} 的默认调用，
     * 默认不开启采集开关。
     *
     * @param context 任意Context上下文，内部会调用Context#getApplicationContext()
     * @see {@link #initialization(Context, boolean)}
     */
    @Keep
    public static void initialization(Context context) {
        // Delegates with collection disabled; cycleUI then defaults to true and poiFlag to false
        // through the overloads below.
        initialization(context, false);
    }

    /**
     * SWLocationClient 初始化方法，请先于{@link #getInstance()} 执行，防止出现
     * {@link RuntimeException}。
     *
     * @param context         任意Context上下文，内部会调用Context#getApplicationContext()
     * @param collectDataFlag 是否开启采集
     */
    @Keep
    public static void initialization(Context context, boolean collectDataFlag) {
        // cycleUI defaults to true here, so the cached main Handler is created during
        // initialization.
        initialization(context, collectDataFlag, true);
    }

    @Keep
    public static void initialization(Context context, boolean collectDataFlag, boolean cycleUI) {
        // POI collection defaults to off.
        initialization(context, collectDataFlag, cycleUI, false);
    }

    /**
     * SWLocationClient 初始化方法，请先于{@link #getInstance()} 执行，防止出现
     * {@link RuntimeException}。
     *
     * @param context         任意Context上下文，内部会调用Context#getApplicationContext()
     * @param collectDataFlag 是否开启采集
     * @param cycleUI         是否是UI定位
     * @param poiFlag         是否开启poi采集
     */
    @Keep
    public static void initialization(Context context, boolean collectDataFlag, boolean cycleUI, boolean poiFlag) {
        // Only the first call has any effect; later calls, including their flags and context, are
        // ignored. Example: initialization(ctx, true) followed by initialization(ctx, false)
        // leaves collectEnabled true.
        if (instance == null) {
            synchronized (SWLocationClient.class) {
                if (instance == null) {
                    // The flags are assigned before the constructor runs because the constructor
                    // reads collectEnabled to decide on Logcat logging.
                    ApiEndpoints.collectEnabled = collectDataFlag;
                    ApiEndpoints.poiCollectEnabled = poiFlag;
                    SWLocationClient.cycleUi = cycleUI;
                    // With cycleUI false, no Handler is cached here. sceneRecognizeUI or a cycle
                    // callback creates one later when it needs it.
                    if (cycleUI) {
                        cachedHandlerRef = createMainHandlerRef();
                    }
                    instance = new SWLocationClient(context);
                }
            }
        }
    }

    @Keep
    public static void setIsCycleUI(boolean cycleUI) {
        // Read by CycleCallback on every result, so a change applies to the next cycle delivery.
        // It does not create cachedHandlerRef; the callbacks do that when needed.
        SWLocationClient.cycleUi = cycleUI;
    }

    @Keep
    public void addWifiIntercepter(WifiIntercepter intercepter) {
        if (intercepter == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", WifiIntercepter.class.getSimpleName()));
        }
        // When connected, a new IntercepterStub is registered on every call. That stub dispatches
        // to every entry in the map, not only to the intercepter passed here. When not connected,
        // the bind is started and onServiceConnected registers a stub if the map is non-empty by
        // then.
        if (this.serviceBound.get()) {
            try {
                SWLog.v("addWifiIntercepter start");
                this.locationService.registerWifiIntercepter(new IntercepterStub());
                SWLog.v("addWifiIntercepter succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "addWifiIntercepter fail 1");
            }
        } else {
            bindLocationService();
        }
        try {
            SWLog.d("getIntercepterName start");
            // getName is declared to throw RemoteException because WifiIntercepter is a Binder
            // interface. If it throws, nothing is stored, although a bind may already have been
            // started above.
            intercepters.put(intercepter.getName(), intercepter);
            SWLog.d("getIntercepterName succ");
        } catch (RemoteException e) {
            SWLog.tag("e").w(e, "addWifiIntercepter fail 2");
        }

    }

    @Keep
    public void clearIntercepters() {
        // Only the service is told. The local map keeps its entries, so hasNoListeners still
        // counts them and onServiceConnected registers a stub again after a reconnect.
        if (locationService != null) {
            try {
                SWLog.v("clearIntercepters start");
                locationService.clearIntercepters();
                SWLog.v("clearIntercepters succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "clearIntercepters fail");
            }
        }
    }

    @Keep
    public synchronized boolean deleteCollectDataUI(DeleteData data) {
        String proMsg;
        if (deleteListener == null) {
            proMsg = "Need to register relevant listener first.";
        } else if (locationService == null) {
            proMsg = "Service not ready yet";
        } else {
            if (callbackHandler == null) {
                // Ensures DeleteCallback has a Handler to post to when the result comes back.
                callbackHandler = createMainHandlerRef().get();
            }
            boolean result = false;
            try {
                result = locationService.deleteCollectData(data);
                SWLog.d("Binder Collect call %s", result);
            } catch (RemoteException e) {
                // A failed Binder call leaves result false, so the caller gets false and no
                // listener call should be expected.
                SWLog.tag("e").w(e, "Binder Collect call %s", result);
            }
            return result;
        }
        SWLog.v(proMsg);
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface returns the local object for an in-process service or a proxy otherwise; it
        // is null only for a null binder.
        this.locationService = ISWLocationService.Stub.asInterface(service);
        if (locationService != null) {
            // Marked bound before re-registering so that register methods called from now on talk
            // to the service directly and do not bind again.
            serviceBound.set(true);
            SWLog.v("Service start success.");

            // 补充回调
            if (locationListener != null) {
                try {
                    this.locationService.registerPassive(new PassiveCallback());
                    SWLog.v("registerPassive succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "onServiceConnected fail 1");
                }
            }
            if (cycleListener != null) {
                try {
                    this.locationService.registerCycle(new CycleCallback());
                    SWLog.v("registerCycle succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "onServiceConnected fail 2");
                }
            }
            if (collectListener != null) {
                try {
                    locationService.registerCollect(new CollectCallback());
                    SWLog.v("registerCollect succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "onServiceConnected fail 5");
                }
            }

            // Intercepters added while the bind was pending are covered by one stub, which
            // dispatches to the whole map.
            if (intercepters.size() > 0) {
                try {
                    SWLog.v("addWifiIntercepter start");
                    this.locationService.registerWifiIntercepter(new IntercepterStub());
                    SWLog.v("addWifiIntercepter succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "onServiceConnected fail 3");
                }
            }
            if (wifiInterpolater != null) {
                try {
                    SWLog.v("interpolater start");
                    // The stub forwards to whatever wifiInterpolater holds when the service calls
                    // it, so later replacements of the field take effect without registering
                    // again.
                    this.locationService.registerWifiInterpolater(new InterpolaterStub());
                    SWLog.v("interpolater succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "onServiceConnected fail 4");
                }
            }

            if (deleteListener != null) {
                try {
                    SWLog.v("registerDelete start");
                    this.locationService.registerDelete(new DeleteCallback());
                    SWLog.v("registerDelete succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "failed with RemoteException");
                }
            }
            if (queryListener != null) {
                try {
                    SWLog.v("registerQuery start");
                    this.locationService.registerQuery(new QueryCallback());
                    SWLog.v("registerQuery succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "failed with RemoteException");
                }
            }
        }
    }

    /**
     * The dead proxy is dropped and the client counts as unbound, so the next request binds again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        locationService = null;
        serviceBound.set(false);
    }

    @Keep
    public boolean queryCollectDataUI(QueryData data) {
        String proMsg;
        if (queryListener == null) {
            proMsg = "Need to register relevant listener first.";
        } else if (locationService == null) {
            proMsg = "Service not ready yet";
        } else {
            if (callbackHandler == null) {
                callbackHandler = createMainHandlerRef().get();
            }
            boolean result = false;
            try {
                result = locationService.queryCollectData(data);
                SWLog.d("Binder Collect call %s", result);
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "Binder Collect call %s", result);
            }
            return result;
        }
        SWLog.v(proMsg);
        return false;
    }

    @Keep
    public void registerCollectListener(CollectListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", CollectListener.class.getSimpleName()));
        }
        SWLog.v("registerCollect start");
        collectListener = listener;
        if (serviceBound.get()) {
            try {
                locationService.registerCollect(new CollectCallback());
                SWLog.v("registerCollect succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "failed with RemoteException");
            }
        } else {
            bindLocationService();
        }
    }

    @Keep
    public void registerCycleLocationListener(CycleLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", CycleLocationListener.class.getSimpleName()));
        }
        SWLog.v("registerCycle start");
        cycleListener = listener;
        if (this.serviceBound.get()) {
            try {
                this.locationService.registerCycle(new CycleCallback());
                SWLog.v("registerCycle succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "registerCycleLocationListener fail");
            }
        } else {
            bindLocationService();
        }
    }

    @Keep
    public void registerDeleteListener(DeleteListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", DeleteListener.class.getSimpleName()));
        }
        SWLog.v("registerDelete start");
        deleteListener = listener;
        if (serviceBound.get()) {
            try {
                locationService.registerDelete(new DeleteCallback());
                SWLog.v("registerDelete succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "failed with RemoteException");
            }
        } else {
            bindLocationService();
        }
    }

    /**
     * 被动定位入口。
     *
     * @param listener 定位回调
     * @see {@link #unregisterLocationListener()}
     * @see {@link LocationListener}
     */
    @Keep
    public void registerLocationListener(LocationListener listener) {
        // Needed before sceneRecognize or sceneRecognizeUI, which return false while no passive
        // listener is set.
        if (listener == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", LocationListener.class.getSimpleName()));
        }
        SWLog.v("registerPassive start");
        this.locationListener = listener;
        if (this.serviceBound.get()) {
            try {
                this.locationService.registerPassive(new PassiveCallback());
                SWLog.v("registerPassive succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "registerLocationListener fail");
            }
        } else {
            bindLocationService();
        }
    }

    @Keep
    public void registerQueryListener(QueryListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", QueryListener.class.getSimpleName()));
        }
        SWLog.v("registerQuery start");
        queryListener = listener;
        if (serviceBound.get()) {
            try {
                locationService.registerQuery(new QueryCallback());
                SWLog.v("registerQuery succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "failed with RemoteException");
            }

        } else {
            bindLocationService();
        }
    }

    @Keep
    public void registerWifiInterpolater(WifiInterpolater interpolater) {
        if (interpolater == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", WifiInterpolater.class.getSimpleName()));
        }
        this.wifiInterpolater = interpolater;
        if (serviceBound.get()) {
            if (locationService != null) {
                try {
                    SWLog.v("registerinterpolater start");
                    this.locationService.registerWifiInterpolater(interpolater);
                    SWLog.v("registerinterpolater succ");
                } catch (RemoteException e) {
                    SWLog.tag("e").w(e, "registerWifiInterpolater fail");
                }
            }
        } else {
            bindLocationService();
        }
    }

    @Keep
    public void removeWifiIntercepter(WifiIntercepter intercepter) {
        if (intercepter == null) {
            throw new IllegalArgumentException(String.format("请传入非空的 %s !", WifiIntercepter.class.getSimpleName()));
        }

        if (!intercepters.isEmpty()) {

            try {
                SWLog.d("getIntercepterName start");
                intercepters.remove(intercepter.getName());
                SWLog.d("getIntercepterName succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "removeWifiIntercepter fail 1");
            }
        }

        // The service drops its intercepter registration only once the map is empty; while entries
        // remain, the registered stub keeps dispatching to them. This method does not call
        // unbindIfIdle.
        if (intercepters.isEmpty() && this.locationService != null) {
            try {
                SWLog.v("removeWifiIntercepter start");
                this.locationService.unregisterWifiIntercepter();
                SWLog.v("removeWifiIntercepter succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "removeWifiIntercepter fail 2");
            }
        }
    }

    @Deprecated
    @Keep
    public synchronized boolean requestLocationData() {
        // Same as sceneRecognizeUI(null): a passive request without parameters, answered on the
        // main thread.
        return requestLocationData(null);
    }

    @Deprecated
    @Keep
    public synchronized boolean requestLocationData(String param) {
        return sceneRecognizeUI(param);
    }

    /**
     * 请求 {@link LocationData} 的总入口。
     * <p>
     * <span style="color:red;">注意，该方法是异步方法，开发者需要通过 {@link LocationListener} 输出了结果
     * 之后获取结果。</span>
     *
     * @param handler 回调所用的 Handler，为空时使用主线程
     * @param param   附加参数
     * @return 客户端发起请求成功与否，若失败就无法保证 {@link LocationListener} 回调
     * @see {@link #registerLocationListener(LocationListener)}
     */
    @Keep
    public synchronized boolean sceneRecognize(Handler handler, String param) {
        String proMsg;
        // Returns whether the service accepted the request, not a location. Example: with a
        // listener set and the service connected, passiveCall returning true makes this return
        // true, and onLocationSuccess or onError follows later.
        if (locationListener == null) {
            proMsg = "Need to register relevant listener first.";
        } else if (locationService == null) {
            proMsg = "Service not ready yet";
        } else {
            byte[] parBty = null;
            try {
                // A null param sends null bytes; otherwise the string goes over Binder as its
                // UTF-8 encoding.
                if (param != null) {
                    parBty = param.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                SWLog.tag("e").w(e, "sceneRecognize fail 1");
            }
            boolean result = false;
            try {
                result = locationService.passiveCall(parBty);
                SWLog.d("Binder Passive call %s", result);
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "sceneRecognize fail 2");
            }
            // The handler changes only after an accepted request, so a rejected call keeps the
            // previous handler. The chosen handler is shared, so later collect, query and delete
            // results are also posted to it until it is replaced or cleared.
            if (result) {
                if (handler == null) {
                    handler = createMainHandlerRef().get();
                }
                callbackHandler = handler;
            }
            SWLog.v("Passive call %s", result);
            return result;
        }
        SWLog.v(proMsg);
        return false;
    }

    @Keep
    public synchronized boolean sceneRecognizeUI() {
        return sceneRecognizeUI(null);
    }

    @Keep
    public synchronized boolean sceneRecognizeUI(String param) {
        // cachedHandlerRef is assigned in initialization only when cycleUI was true. If it was
        // false, the reference itself is null, not merely cleared, and it is created here.
        Handler handler = cachedHandlerRef == null ? null : cachedHandlerRef.get();
        // Rebuilt when the weakly held Handler has been collected, so the request always carries a
        // main-thread Handler.
        if (handler == null) {
            cachedHandlerRef = createMainHandlerRef();
            handler = cachedHandlerRef.get();
        }
        return sceneRecognize(handler, param);
    }

    @Keep
    public void setExtendParameterCycle(String cycle) {
        if (locationService != null) {
            try {
                locationService.setExtendParameterCycle(cycle);
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "setExtCycle fail");
            }
        } else {
            SWLog.v("Service not ready yet");
        }
    }

    @Keep
    public void setPassThroughCycle(String cycle) {
        if (locationService != null) {
            try {
                locationService.setPassThroughCycle(cycle);
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "setPassThroughCycle fail");
            }
        } else {
            SWLog.v("Service not ready yet");
        }
    }

    @Keep
    public void setPassThroughPassive(String passive) {
        if (locationService != null) {
            try {
                locationService.setPassThroughPassive(passive);
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "setPassThroughPassive fail");
            }
        } else {
            SWLog.v("Service not ready yet");
        }
    }

    @Keep
    public void setPoiGroupId(String poiId) {
        if (locationService != null) {
            try {
                locationService.setPoiGroupId(poiId);
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "setPoiGroupId fail");
            }
        } else {
            SWLog.v("Service not ready yet");
        }
    }

    @Keep
    public synchronized boolean submitCollectDataUI(CollectData data) {
        // data must not be null. A null or empty name returns false before any listener check, and
        // without logging.
        if (TextUtils.isEmpty(data.getName())) {
            return false;
        }
        String proMsg;
        if (collectListener == null) {
            proMsg = "Need to register relevant listener first.";
        } else if (locationService == null) {
            proMsg = "Service not ready yet";
        } else {

            if (callbackHandler == null) {
                // Ensures CollectCallback has a Handler for the result of this submission.
                callbackHandler = createMainHandlerRef().get();
            }
            boolean result = false;
            try {
                result = locationService.submitCollectData(data);
                SWLog.d("Binder Collect call %s", result);
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "Binder Collect call %s", result);
            }
            return result;
        }
        SWLog.v(proMsg);
        return false;
    }

    @Keep
    public void unregisterCollectListener() {
        // The service is told first, then the field is cleared. A result already posted finds the
        // field null in its Runnable and is dropped.
        if (locationService != null) {
            try {
                SWLog.v("unregisterCollect start");
                locationService.unregisterCollect();
                SWLog.v("unregisterCollect succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "failed with RemoteException");
            }
        }
        collectListener = null;
        unbindIfIdle();
    }

    @Keep
    public void unregisterCycleLocationListener() {
        if (locationService != null) {
            try {
                SWLog.v("unregisterCycle start");
                this.locationService.unRegisterCycle();
                SWLog.v("unregisterCycle succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "unregisterCycleLocationListener fail");
            }
        }
        this.cycleListener = null;
        unbindIfIdle();
    }

    @Keep
    public void unregisterDeleteListener() {
        if (locationService != null) {
            try {
                SWLog.v("unregisterCollect start");
                locationService.unregisterDelete();
                SWLog.v("unregisterCollect succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "failed with RemoteException");
            }
        }
        deleteListener = null;
        unbindIfIdle();
    }

    @Keep
    public void unregisterLocationListener() {
        if (locationService != null) {
            try {
                SWLog.v("unregisterPassive start");
                this.locationService.unRegisterPassive();
                SWLog.v("unregisterPassive succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "unregisterLocationListener fail");
            }
        }
        this.locationListener = null;
        unbindIfIdle();
    }

    @Keep
    public void unregisterQueryListener() {
        if (locationService != null) {
            try {
                SWLog.v("unregisterCollect start");
                locationService.unregisterQuery();
                SWLog.v("unregisterCollect succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "failed with RemoteException");
            }
        }
        queryListener = null;
        unbindIfIdle();
    }

    @Keep
    public void unregisterWifiInterpolater() {
        if (this.locationService != null) {
            try {
                SWLog.v("unregisterinterpolater start");
                this.locationService.unregisterWifiInterpolater();
                SWLog.v("unregisterinterpolater succ");
            } catch (RemoteException e) {
                SWLog.tag("e").w(e, "unregisterWifiInterpolater fail");
            }
        }
        this.wifiInterpolater = null;
        unbindIfIdle();
    }

    /**
     * Serves the service's interpolation requests by delegating to the client's current
     * interpolater, read when each call arrives.
     */
    class InterpolaterStub extends WifiInterpolater.Stub {

        @Override
        public List<WifiItem2> interpolate() throws RemoteException {
            return SWLocationClient.this.wifiInterpolater.interpolate();
        }
    }

    /**
     * 将服务端的 Wifi 过滤请求分发给所有已添加的拦截器
     */
    class IntercepterStub extends WifiIntercepter.Stub {

        @Override
        public String getName() throws RemoteException {
            // Every stub reports the same class name, whatever intercepters the map holds.
            return IntercepterStub.class.getSimpleName();
        }

        @Override
        public void intercept(List<WifiItem2> scanResults)
                throws RemoteException {
            // The live map is passed in, so intercepters added or removed after registration are
            // picked up without registering a new stub.
            dispatchIntercept(scanResults, intercepters);
        }

        private void dispatchIntercept(List<WifiItem2> scanResults,
                Map<String, WifiIntercepter> wifiIntercepters) {
            // Both branches walk the entries the same way, passing the same list object to each
            // intercepter in map iteration order. A RemoteException from one intercepter is logged
            // and the loop continues with the rest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for (Map.Entry<String, WifiIntercepter> intercepterEntry : wifiIntercepters.entrySet()) {
                    String mapKey = intercepterEntry.getKey();
                    WifiIntercepter intercepter = intercepterEntry.getValue();
                    try {
                        SWLog.v("intercept start");
                        intercepter.intercept(scanResults);
                        SWLog.v("intercept succ");
                    } catch (RemoteException re) {
                        SWLog.tag("e").w(re, "handleIntercept fail 1");
                    }
                }
            } else {
                for (Map.Entry<String, WifiIntercepter> intercepterEntry : wifiIntercepters.entrySet()) {
                    WifiIntercepter intercepter = intercepterEntry.getValue();
                    try {
                        SWLog.v("intercept start");
                        intercepter.intercept(scanResults);
                        SWLog.v("intercept succ");
                    } catch (RemoteException re) {
                        SWLog.tag("e").w(re, "handleIntercept fail 2");
                    }
                }
            }
        }

    }

    /**
     * Posts delete results to callbackHandler. The listener is checked before posting and again in
     * the Runnable, because unregisterDeleteListener may run between the post and its execution.
     */
    private class DeleteCallback extends ISWLocationServiceDeleteCallback.Stub {
        @Override
        public void callbackDeleteFail(final int code, final String message)
                throws RemoteException {
            // Results that arrive while no delete listener is set are dropped and never queued.
            if (deleteListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (deleteListener != null) {
                            deleteListener.onDeleteError(code, message);
                        }
                    }
                });
            }
        }

        @Override
        public void callbackDeleteSuccess(final int code, final String message,
                final DeleteResponseData response) throws RemoteException {
            if (deleteListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (deleteListener != null) {
                            deleteListener.onDeleteSuccess(code, message, response);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same delivery pattern as DeleteCallback, for query results: lazily created Handler, then a
     * second listener check when the Runnable runs.
     */
    private class QueryCallback extends ISWLocationServiceQueryCallback.Stub {
        @Override
        public void callbackQueryFail(final int code, final String message)
                throws RemoteException {
            if (queryListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queryListener != null) {
                            queryListener.onQueryError(code, message);
                        }
                    }
                });
            }
        }

        @Override
        public void callbackQuerySuccess(final int code, final String message,
                final QueryResponseData response) throws RemoteException {
            if (queryListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queryListener != null) {
                            queryListener.onQuerySuccess(code, message, response);
                        }
                    }
                });
            }
        }
    }

    /**
     * Collect results use the same shared callbackHandler. They therefore run on whatever handler
     * the last successful sceneRecognize chose, or on the main thread when none is set.
     */
    private class CollectCallback extends ISWLocationServiceCollectCallback.Stub {
        @Override
        public void callbackCollectFail(final int code, final String message)
                throws RemoteException {
            if (collectListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (collectListener != null) {
                            collectListener.onCollectError(code, message);
                        }
                    }
                });
            }
        }

        @Override
        public void callbackCollectSuccess(final int code, final String message,
                final CollectResponseData response) throws RemoteException {
            if (collectListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (collectListener != null) {
                            collectListener.onCollectSuccess(code, message, response);
                        }
                    }
                });

            }
        }
    }

    /**
     * Uses cachedHandlerRef, not callbackHandler. With cycleUi false, the listener is called
     * directly on the thread the service's callback arrives on, with no posting and no second null
     * check.
     */
    private class CycleCallback extends ISWLocationServiceCycleCallback.Stub {
        @Override
        public void callbackCycleFail(final int code, final String message) throws RemoteException {
            SWLog.d("Cycle callbackFail failType:%s failMsg:%s", code, message);
            if (cycleListener != null) {
                if (cycleUi) {
                    // The cached main-thread Handler is held only weakly, so it can be collected
                    // between callbacks; it is rebuilt here instead of posting to null. It is also
                    // created here when initialization ran with cycleUI false.
                    Handler handler = cachedHandlerRef == null ? null : cachedHandlerRef.get();
                    if (handler == null) {
                        cachedHandlerRef = createMainHandlerRef();
                        handler = cachedHandlerRef.get();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cycleListener != null) {
                                cycleListener.onCycleError(code, message);
                            }
                        }
                    });
                } else {
                    // Runs synchronously on the callback thread, so a slow listener delays the
                    // return of the call from the service.
                    cycleListener.onCycleError(code, message);
                }
            }
        }

        @Override
        public void callbackCycleSuccess(final int code, final String message, final LocationData locationData)
                throws RemoteException {
            SWLog.d("Cycle callbackSuccess retCode:%s msg:%s LocationData:%s", code, message,
                    locationData);
            // A success that arrives after unregisterCycleLocationListener finds the field null
            // and is dropped. With cycleUi true, the Runnable checks the field again before
            // calling the listener.
            if (cycleListener != null) {
                if (cycleUi) {
                    Handler handler = cachedHandlerRef == null ? null : cachedHandlerRef.get();
                    if (handler == null) {
                        cachedHandlerRef = createMainHandlerRef();
                        handler = cachedHandlerRef.get();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cycleListener != null) {
                                cycleListener.onCycleLocationSuccess(code, message, locationData);
                            }
                        }
                    });
                } else {
                    cycleListener.onCycleLocationSuccess(code, message, locationData);
                }
            }
        }
    }

    /**
     * Passive results are posted to callbackHandler, which is the handler from the last accepted
     * sceneRecognize. When that field is null, a fresh main-thread Handler is used.
     */
    private class PassiveCallback extends ISWLocationServicePassiveCallback.Stub {
        @Override
        public void callbackPassiveFail(final int code, final String message)
                throws RemoteException {
            SWLog.d("Passive callbackFail failType:%s failMsg:%s", code, message);
            if (locationListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (locationListener != null) {
                            locationListener.onError(code, message);
                        }
                    }
                });
            }
        }

        @Override
        public void callbackPassiveSuccess(final int code, final String message, final LocationData locationData)
                throws RemoteException {
            SWLog.d("Passive callbackSuccess retCode:%s msg:%s isPassiveCall:%s LocationData:%s", code, message, true, locationData);
            // Without a passive listener the result is dropped. The listener is checked again
            // inside the Runnable, in case it was unregistered after posting.
            if (locationListener != null) {
                if (callbackHandler == null) {
                    callbackHandler = createMainHandlerRef().get();
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (locationListener != null) {
                            locationListener.onLocationSuccess(code, message, locationData);
                        }
                    }
                });

            }
        }
    }
}
