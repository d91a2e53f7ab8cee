package com.melvarex.x.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvarex.permission.PermissionUtil;
import com.melvarex.x.log.SWLog;
import com.melvarex.collect.CollectContext;
import com.melvarex.collect.CollectData2;
import com.melvarex.collect.CollectManager;
import com.melvarex.collect.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Description : Gps定位信息收集器
 */

public class GpsCollecter extends Task<GpsLocationData, LocationManager, Object>
    implements GpsStatus.Listener, LocationListener, Handler.Callback,
    Thread.UncaughtExceptionHandler {

  public static final String SCAN_TIMEOUT_REASON = "Scan timeout";
  public static final String NO_PERMISSION_REASON = "No locate permission";
  public static final String THREAD_DIED_REASON = "timeout thread died";
  public static final String NO_PROVIDER_REASON = "no network and gps";
  private static final long DEFAULT_LOCATE_TIMEOUT_MS = 10000L;
  private static final long DEFAULT_EMPTY_TIMEOUT_MS = 5000L;
  private static final long MAX_LOCATE_INTERVAL_MS = 30000L; // 最长扫描定位时间
  private static final long DEFAULT_WAIT_MS = 10000L;
  private static final int MSG_INIT = 0; // 初始化线程
  private static final int MSG_SCAN_TIMEOUT = 1;// 扫描超时
  private static final int MSG_NO_PERMISSION = 2;// 没有定位权限
  private static final int MSG_THREAD_DIED = 3; // 定位线程退出
  private static final int MSG_SCAN_TIMEOUT_ALT = 1;// 扫描超时通知ID
  private static final int EVENT_SATELLITE_STATUS = 4; // 监听卫星变化
  private static final int DEFAULT_SATELLITE_EVENTS = 3; // 最小卫星回调次数
  private Context context;
  private LocationManager locationManager;
  private int satelliteEventCount = 0; // 卫星信息通知数
  private int minSatelliteEvents = DEFAULT_SATELLITE_EVENTS;
  private long lastStartTime = -1; // 最近一次开始定位时间
  private Handler timeoutHandler;
  private HandlerThread timeoutThread = new HandlerThread("gps_timeout",
      Process.THREAD_PRIORITY_BACKGROUND);
  private long locateTimeoutMs = DEFAULT_LOCATE_TIMEOUT_MS;
  private long emptyResultTimeoutMs = DEFAULT_EMPTY_TIMEOUT_MS;

  public GpsCollecter(@NonNull Context context, @NonNull String group) {
    this(context, group, DEFAULT_LOCATE_TIMEOUT_MS);
  }

  public GpsCollecter(@NonNull Context context, @NonNull String group, long locateTimeoutMs) {
    this(context, group, locateTimeoutMs, DEFAULT_EMPTY_TIMEOUT_MS);
  }

  public GpsCollecter(@NonNull Context context, @NonNull String group, long locateTimeoutMs,
      long emptyResultTimeoutMs) {
    super(group, CollectManager.getInstance().getCollectHandler());
    timeoutThread.start();
    timeoutHandler = new Handler(timeoutThread.getLooper(), this);
    // MSG_INIT runs on the timeout thread, so the uncaught-exception handler gets installed on
    // that thread and not on the caller's.
    timeoutHandler.sendEmptyMessage(MSG_INIT);
    this.context = context;
    setLocateTimeout(locateTimeoutMs);
    setEmptyResultTimeout(emptyResultTimeoutMs);
  }

  @Override
  @SuppressLint("MissingPermission")
  protected LocationManager createCollector(CollectContext collectContext) {
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return locationManager;
  }

  /**
   * Lazily creates the result and its first data entry; callers always get element 0, so every
   * update lands in the same GpsLocationData.
   */
  private synchronized GpsLocationData getLocationData() {
    if (result == null) {
      result = new CollectData2<>();
    }
    if (result.data == null) {
      result.data = new ArrayList<>();
      result.data.add(new GpsLocationData());
    } else if (!result.data.isEmpty()) {
      return result.data.get(0);
    } else {
      result.data.add(new GpsLocationData());
    }
    return result.data.get(0);
  }

  /**
   * 设置最小回调次数
   */
  public GpsCollecter setMinSatelliteEvents(int minSatelliteEvents) {
    if (minSatelliteEvents > 0) {
      this.minSatelliteEvents = minSatelliteEvents;
    }
    return this;
  }

  /**
   * 设置扫描超时时间
   */
  public GpsCollecter setLocateTimeout(long locateTimeoutMs) {
    // Clamps the locate timeout to the range 0 to MAX_LOCATE_INTERVAL_MS, e.g. 45000 becomes 30000
    // and -5 becomes 0.
    this.locateTimeoutMs = locateTimeoutMs < 0 ? 0
        : locateTimeoutMs > MAX_LOCATE_INTERVAL_MS ? MAX_LOCATE_INTERVAL_MS : locateTimeoutMs;
    return this;
  }

  /**
   * 设置超时时间,超时则直接返回
   */
  public GpsCollecter setEmptyResultTimeout(long emptyResultTimeoutMs) {
    // Clamps to 0..DEFAULT_LOCATE_TIMEOUT_MS, so 12000 becomes 10000; this value is also the delay
    // before the scan-timeout message fires.
    this.emptyResultTimeoutMs =
        emptyResultTimeoutMs < 0 ? 0
            : emptyResultTimeoutMs > DEFAULT_LOCATE_TIMEOUT_MS ? DEFAULT_LOCATE_TIMEOUT_MS
                : emptyResultTimeoutMs;
    return this;
  }

  /**
   * 取消超时任务
   */
  private synchronized void cancelTimeout() {
    if (timeoutHandler != null) {
      timeoutHandler.removeMessages(MSG_SCAN_TIMEOUT);
    }
    // Cancelling also quits the timeout thread and nulls the handler; a later attempt recreates them
    // before scheduling its timeout.
    releaseHandler();
  }

  private synchronized void startTimeout(long delayMs) {
    if (timeoutHandler == null) {
      timeoutThread = new HandlerThread("gps_timeout", Process.THREAD_PRIORITY_BACKGROUND);
      timeoutThread.start();
      timeoutHandler = new Handler(timeoutThread.getLooper(), this);
      timeoutHandler.sendEmptyMessage(MSG_INIT);
    }
    timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, delayMs);
  }

  /**
   * 获取卫星状态信息
   */
  @SuppressLint("MissingPermission")
  private void onSatelliteStatus(int event, GpsStatus status) {
    // Only satellite-status events count; the first minSatelliteEvents - 1 of them are ignored
    // before satellites are read.
    if (event == EVENT_SATELLITE_STATUS) {
      satelliteEventCount++;
      if (satelliteEventCount >= minSatelliteEvents) {
        int count = status.getMaxSatellites();
        Iterator<GpsSatellite> sat = status.getSatellites().iterator();
        List<GpsSatelliteInfo> rgpb = new ArrayList<>();
        // count is never decremented here, so this loop is bounded by the iterator alone.
        while (sat.hasNext() && count >= 0) {
          GpsSatellite gpsSatellite = sat.next();
          GpsSatelliteInfo rgpbInfo = new GpsSatelliteInfo(gpsSatellite.getPrn());
          rgpbInfo.setSatellite(gpsSatellite);
          rgpb.add(rgpbInfo);
        }
        GpsLocationData data = getLocationData();
        data.setSatellites(rgpb);
        tryFinish(data);
      }
    }
  }

  private void finishWithError(int code, String msg) {
    cancelTimeout();
    sendLogMessage(code, msg, null);
    getLocationData();
    start();
  }

  @SuppressLint("MissingPermission")
  private void requestLocation(String provider) {
    try {
      Looper mainLooper = Looper.getMainLooper();
      if (mainLooper != null) {
        SWLog.d("Gps addGpsStatusListener");
        locationManager.addGpsStatusListener(this);
        SWLog.tag("d").i("Gps requestLocationUpdates with provider = " + provider);
        locationManager.requestLocationUpdates(provider,
            0, 0, this,
            CollectManager.getInstance().getCollectHandler().getLooper());
      }
    } catch (NullPointerException e) {
      SWLog.tag("e").d("Gps failed");
    }
  }

  @SuppressLint("MissingPermission")
  private boolean applyLocation(Location location) {
    GpsLocationData locationData = getLocationData();
    locationData.setLocation(location);
    return tryFinish(locationData);
  }

  /**
   * 定位数据已接收完成
   */
  private boolean isLocateFinished(GpsLocationData locationData) {
    // A null result counts as unfinished.
    if (locationData == null) {
      return false;
    }
    long interval = System.currentTimeMillis() - lastStartTime;
    List<GpsSatelliteInfo> rgpbList = locationData.getSatellites();
    Location location = locationData.getLocation();
    // Before locateTimeoutMs has passed, success needs a non-empty satellite list and a location.
    if (interval < locateTimeoutMs) { // 未达到最大扫描时间，卫星信息和一次有效location同时取得才做为成功标志
      return rgpbList != null && !rgpbList.isEmpty() && location != null;
    }
    // After locateTimeoutMs, an empty satellite list is accepted as long as the list is set and a
    // location exists.
    if (rgpbList != null && location != null) { // 达到最大扫描时间，需要卫星信息和有效位置
      return true;
    } else if (interval >= emptyResultTimeoutMs) { // 超过等待时间直接返回
      locationData.setSatellites(Collections.<GpsSatelliteInfo>emptyList());
      return true;
    }
    return false;
  }

  @SuppressLint("MissingPermission")
  private boolean tryFinish(GpsLocationData locationData) {
    if (!isLocateFinished(locationData)) {
      return false;
    }
    SWLog.d("Gps reportFinish");
    // Listeners are removed before start() is called, so no late callback can alter the finished
    // data.
    locationManager.removeGpsStatusListener(this);
    locationManager.removeUpdates(this);
    cancelTimeout();
    start();
    return true;
  }

  /**
   * Messages are cleared before the thread quits, and the fields are nulled in finally even if
   * quitting throws.
   */
  private synchronized void releaseHandler() {
    try {
      if (timeoutHandler != null) {
        timeoutHandler.removeCallbacksAndMessages(null);
      }
      if (timeoutThread != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          timeoutThread.quitSafely();
        } else {
          timeoutThread.quit();
        }
      }
    } catch (Exception e) {
      SWLog.tag("e").w(e, "releaseHandler fail");
    } finally {
      timeoutHandler = null;
      timeoutThread = null;
    }
  }

  /**
   * 定位超时
   */
  @SuppressLint("MissingPermission")
  private void onScanTimeout() {
    SWLog.tag("d").i("GpsCollecter scan timeout");
    synchronized (GpsCollecter.class) {
      locationManager.removeGpsStatusListener(this);
      locationManager.removeUpdates(this);
    }
    finishWithError(MSG_SCAN_TIMEOUT_ALT, SCAN_TIMEOUT_REASON);
  }

  @Override
  public boolean isValid() {
    StringBuilder sb = new StringBuilder();
    // Runtime permission checks exist only on 6.0+; on lower versions install-time permissions
    // suffice.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0+需要特殊权限
      String[] permissions = getDependencies();
      for (int i = 0; i < permissions.length; i++) {
        int perm = context.checkSelfPermission(permissions[i]);
        if (perm != PackageManager.PERMISSION_GRANTED) {
          sb.append(permissions[i] + " 权限未设置为允许.\n");
          // The first missing permission stops the check; the group text then carries its message.
          setGroup(sb.toString());
          return false;
        }
      }
    }
    setGroup(sb.toString());
    return true;
  }

  @Override public String[] getDependencies() {
    return new String[] {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    };
  }

  @Override
  protected void prepare() {
    releaseHandler();
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_INIT:
        Thread.currentThread().setUncaughtExceptionHandler(this);
        break;
      case MSG_SCAN_TIMEOUT:
        onScanTimeout();
        break;
      default:
        break;
    }
    // Returns false, so the Handler also runs its own handleMessage after this.
    return false;
  }

  @Override
  @SuppressLint("MissingPermission")
  public void onGpsStatusChanged(int event) {
    SWLog.d("GpsCollecter onGpsStatusChanged with event = " + event);
    onSatelliteStatus(event, locationManager.getGpsStatus(null));
  }

  @Override
  @SuppressLint("MissingPermission")
  public void onLocationChanged(Location location) {
    SWLog.d("Gps onLocationChanged with provider = %s", location.getProvider());
    // When the fix does not finish the attempt, updates are re-requested on the GPS provider;
    // without one the attempt ends as a timeout.
    if (!applyLocation(location)) {
      LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
      if (provider != null) {
        String locatePro = provider.getName();
        if (!TextUtils.isEmpty(locatePro)) {
          requestLocation(locatePro);
          return;
        }
      }
      onScanTimeout();
    }
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onProviderEnabled(String provider) {

  }

  @Override
  public void onProviderDisabled(String provider) {

  }

  @Override
  @SuppressLint("MissingPermission")
  public void uncaughtException(Thread t, Throwable e) {
    SWLog.tag("e").e(e, "GPSCollector thread is died.");
    synchronized (GpsCollecter.class) {
      locationManager.removeGpsStatusListener(this);
      locationManager.removeUpdates(this);
    }
    finishWithError(MSG_THREAD_DIED, "thread died");
  }

  @SuppressLint("MissingPermission")
  @Override
  protected void collect(CollectContext context, LocationManager collector) {
    // Without both location permissions, the attempt finishes at once with an error and no updates
    // are requested.
    if (!PermissionUtil.hasAllPermissions(this.context, new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    })) {
      finishWithError(MSG_NO_PERMISSION, NO_PERMISSION_REASON);
      return;
    }
    SWLog.d("GpsCollecter onStartCollect");

    String locatePro;
    // The network provider is preferred and GPS is used only when it is absent.
    LocationProvider provider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
    if (provider == null) {
      provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
    }
    locatePro = provider == null ? null : provider.getName();
    if (!TextUtils.isEmpty(locatePro)) {
      satelliteEventCount = 0;
      requestLocation(locatePro);
      // The start time is recorded after the request, and isLocateFinished measures intervals from
      // this value.
      lastStartTime = System.currentTimeMillis();
      // The timeout uses emptyResultTimeoutMs, not locateTimeoutMs.
      startTimeout(emptyResultTimeoutMs);
    } else {
      finishWithError(EVENT_SATELLITE_STATUS, NO_PROVIDER_REASON);
    }
  }
}
