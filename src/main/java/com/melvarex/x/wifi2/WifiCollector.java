/*
 * Runs one Wi-Fi scan at a time and hands filtered, sorted and converted results to a listener.
 * startScan registers a receiver for the scan-results broadcast on the caller's Handler, asks
 * WifiManager to scan and arms a timeout on a private HandlerThread. Whichever comes first, the
 * broadcast or the timeout, goes through handleScanResults, which unregisters the receiver, clears
 * the scanning flag and reports success or failure. reportFail and reportSuccess both cancel the
 * timeout and quit that thread. The receiver-registered flag is guarded by the class lock because
 * the broadcast, the timeout thread and the caller can all change it. Instances come from Builder,
 * which requires a listener and a converter.
 */
package com.melvarex.x.wifi2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.annotation.RequiresPermission;

import com.melvarex.permission.PermissionUtil;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * wifi扫描类
 * 注意：所有接口必须在startScan后继续判断是否扫描开启成功
 *
 * Permission {@link Manifest.permission#ACCESS_FINE_LOCATION} or {@link Manifest.permission#ACCESS_COARSE_LOCATION}
 *
 */
public final class WifiCollector<T> implements Handler.Callback, Thread.UncaughtExceptionHandler {
	/**
	 * Error codes passed to WifiCollectListener.onFail; each has a default message that reportFail
	 * uses when no message is given.
	 */
	public static final int ERROR_WIFI_DISABLED = 0;
	public static final String MSG_WIFI_DISABLED = "Please switch on Wifi";

	public static final int ERROR_UNKNOWN = 1;
	public static final String MSG_UNKNOWN_ERROR = "Error occur";

	public static final int ERROR_GPS_DISABLED = 2;
	public static final String MSG_GPS_DISABLED = "Please switch on GPS";

	public static final int ERROR_NO_SIGNAL = 3;
	public static final String MSG_NO_SIGNAL = "No Wifi signals here";

	public static final int ERROR_SCAN_TIMEOUT = 4;
	public static final String MSG_SCAN_TIMEOUT = "Scan timeout";

	public static final int ERROR_THREAD_DIED = 5;
	public static final String MSG_THREAD_DIED = "Wifi collect thread died";

	public static final int ERROR_SCAN_TOO_FREQUENT = 6;
	public static final String MSG_SCAN_TOO_FREQUENT = "Wifi scaned to often";

	public static final int ERROR_NO_LOCATION_PERMISSION = 7;
	public static final String MSG_NO_LOCATION_PERMISSION = "Without locate permission";

	/**
	 * Messages for the timeout thread: MSG_INIT installs the uncaught-exception handler on that
	 * thread, MSG_TIMEOUT ends a scan that got no broadcast in time.
	 */
	private static final int MSG_INIT = 0;
	private static final int MSG_TIMEOUT = 1;

	private final Context context;
	private WifiManager wifiManager;

	private ScanConfig config;

	private WifiCollectListener<T> listener;
	private StopListener stopListener;

	private HandlerThread handlerThread;
	private Handler handler;

	private ResultConverter<T> converter;

	private ScanReceiver scanReceiver;

	/**
	 * Set by ScanReceiver on every broadcast and read by StopScanTask to tell whether any scan
	 * answered.
	 */
	private boolean scanResultsUpdated;

	/**
	 * True from an accepted WifiManager.startScan until the result is handled or the thread dies;
	 * startScan and startWifiScan return early while it is set.
	 */
	private AtomicBoolean scanning;
	/**
	 * Whether scanReceiver is currently registered, so each registration is unregistered at most
	 * once; read and written under the WifiCollector.class lock.
	 */
	private boolean receiverRegistered;
	/**
	 * When true, broadcasts whose results are not marked updated are still reported instead of
	 * starting another scan.
	 */
	private boolean alwaysReport;

	/**
	 * When set, broadcasts are ignored and handleScanResults does not start a new scan.
	 */
	private AtomicBoolean stopped;

	private WifiCollector(Context context, ScanConfig config, WifiCollectListener<T> listener,
	                      ResultConverter<T> converter, StopListener stopListener) {
		this.scanResultsUpdated = false;
		this.alwaysReport = false;
		this.receiverRegistered = false;

		this.context = context;
		this.config = config;
		this.listener = listener;
		this.converter = converter;
		this.stopListener = stopListener;
		this.wifiManager = (WifiManager) context.getApplicationContext().
				getSystemService(Context.WIFI_SERVICE);
		this.stopped = new AtomicBoolean(false);
		this.scanning = new AtomicBoolean(false);
	}

	/**
	 * Works on a copy so the caller's list keeps its order. Sorting happens before the maxCount
	 * cut and filtering after it, so with maxCount 5 and two of the first five filtered out, only
	 * three items are returned.
	 */
	private List<T> filterAndConvert(List<ScanResult> results) {
		int total = results.size();
		final int sortBy = config.sortBy;
		List<ScanResult> rsts = new ArrayList<>(total);
		rsts.addAll(results);
		if (config.sortOrder != ScanConfig.SORT_ORDER_NONE) {
			// 排序
			Collections.sort(rsts, new Comparator<ScanResult>() {
				@Override
				public int compare(ScanResult o1, ScanResult o2) {
					// Any order other than ASC sorts descending. The raw comparison is reduced to
					// its sign and flipped for descending: levels -50 and -70 compare positive, so
					// DESC returns -1 and puts -50 first.
					boolean desc = config.sortOrder != ScanConfig.SORT_ORDER_ASC;
					int flag = 0;
					switch (sortBy) {
						case ScanConfig.SORT_BY_BSSID: {
							// BSSIDs compare case-insensitively by uppercasing; SSIDs compare
							// exactly.
							String b1 = o1.BSSID.toUpperCase();
							String b2 = o2.BSSID.toUpperCase();
							flag = b1.compareTo(b2);
						}
						break;
						case ScanConfig.SORT_BY_SSID: {
							String b1 = o1.SSID;
							String b2 = o2.SSID;
							flag = b1.compareTo(b2);
						}
						break;
						case ScanConfig.SORT_BY_LEVEL:
						// Unknown sortBy values fall back to signal level.
						default:
							flag = WifiManager.compareSignalLevel(o1.level, o2.level);
							break;
					}
					if (flag < 0) {
						return desc ? 1 : -1;
					} else if (flag > 0) {
						return desc ? -1 : 1;
					} else {
						return flag;
					}
				}
			});
		}

		if (config.maxCount != ScanConfig.MAX_RESULTS_UNLIMITED) {
			total = Math.min(config.maxCount, total);
		}
		List<T> result = new ArrayList<>(total);
		for (int i = 0; i < total; ++i) {
			ScanResult ret = rsts.get(i);

			if (!isFiltered(ret)) {
				// Colons are removed in place on the ScanResult, after isFiltered has run, so
				// BSSID filters are matched against the colon-separated form.
				if (config.removeColons) {
					// 删除冒号
					ret.BSSID = ret.BSSID.replace(":", "");
				}
				// Without a converter the ScanResult itself is returned through an unchecked cast
				// to T; collectors made by build() always carry a converter.
				result.add(converter != null ? converter.convert(ret) : (T) ret);
			}
		}
		return result;
	}

	/**
	 * Cancels the timeout and quits its thread before notifying. A null, empty or empty-string
	 * first message is replaced by the default text for the code; an unknown code gets an empty
	 * message. Listener exceptions are logged and swallowed.
	 */
	private void reportFail(int error, String... msgs) {
		removeTimeout();
		if (listener != null) {
			String msg = "";
			if (msgs == null || msgs.length <= 0 || "".equals(msgs[0])) {
				switch (error) {
					case ERROR_WIFI_DISABLED:
						msg = MSG_WIFI_DISABLED;
						break;
					case ERROR_UNKNOWN:
						msg = MSG_UNKNOWN_ERROR;
						break;
					case ERROR_GPS_DISABLED:
						msg = MSG_GPS_DISABLED;
						break;
					case ERROR_NO_SIGNAL:
						msg = MSG_NO_SIGNAL;
						break;
					case ERROR_SCAN_TIMEOUT:
						msg = MSG_SCAN_TIMEOUT;
						break;
					case ERROR_THREAD_DIED:
						msg = MSG_THREAD_DIED;
						break;
					case ERROR_SCAN_TOO_FREQUENT:
						msg = MSG_SCAN_TOO_FREQUENT;
						break;
					case ERROR_NO_LOCATION_PERMISSION:
						msg = MSG_NO_LOCATION_PERMISSION;
						break;
					default:
						break;
				}
			} else {
				msg = msgs[0];
			}
			try {
				listener.onFail(error, msg);
			} catch (final Exception e) {
				SWLog.tag("e").w(e, "reportWifiCollectFail fail");
			}
		}
	}

	/**
	 * Same cancellation as reportFail; resultsUpdated tells the listener whether the list came
	 * from a fresh scan.
	 */
	private void reportSuccess(List<T> list, boolean resultsUpdated) {
		removeTimeout();
		if (listener != null) {
			try {
				listener.onSuccess(list, resultsUpdated);
			} catch (final Exception e) {
				SWLog.tag("e").w(e, "reportWifiCollectSucc fail");
			}
		}
	}

	/**
	 * Called by the broadcast with the intent's updated flag, or by the timeout with false. Unless
	 * results are updated or alwaysReport is on, nothing is reported: the scanning flag is cleared
	 * and a new scan is started when not stopped.
	 */
	private void handleScanResults(boolean resultsUpdated) {
		if (resultsUpdated || alwaysReport) {
			String errorMsg = "";
			boolean exception = false;
			List<ScanResult> result = null;
			try {
				result = wifiManager.getScanResults();
			} catch (final Exception e) {
  				SWLog.tag("e").w(e, "getWifiResult fail");
				exception = true;
				errorMsg = e.toString();
			} finally {
				// Done in finally so the receiver is released even when getScanResults throws;
				// scanning is cleared before reporting, so the listener can start the next scan
				// from its callback.
				synchronized (WifiCollector.class) {
					if (receiverRegistered) {
						context.unregisterReceiver(scanReceiver);
						receiverRegistered = false;
					}
				}
				scanning.set(false);
			}

			if (exception) {
				reportFail(ERROR_UNKNOWN, errorMsg);
				return;
			}

			// A null or empty list is reported as ERROR_UNKNOWN with a message naming both
			// location permissions, not as ERROR_NO_SIGNAL.
			if (result == null || result.size() <= 0) {
				SWLog.d("wifi scanResults = null");
				reportFail(ERROR_UNKNOWN, "Requrire permission" + Manifest.permission.ACCESS_FINE_LOCATION
						+ " "+ Manifest.permission.ACCESS_COARSE_LOCATION);
			} else {
				reportSuccess(filterAndConvert(result), resultsUpdated);
			}
			return;
		}

		if (!stopped.get()) {
			// scanning must be cleared first, or startWifiScan would return at once without
			// scanning.
			scanning.set(false);
			startWifiScan();
		}
	}

	private boolean isGpsEnabled(Context cxt) {
		boolean enabled = false;

		try {
			LocationManager manager = (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);
			enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (final Exception e) {
			SWLog.tag("e").w(e, "isGPSOpen fail");
		}

		return enabled;
	}

	private static boolean isIntentResolvable(PackageManager pm, Intent intent) {
		return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
	}

	/**
	 * Returns true to drop a result. The first rule that matches decides: BSSID ignoring case,
	 * then SSID exactly, then level; with minSignalLevel -80 a result at -85 compares below it and
	 * is dropped.
	 */
	private boolean isFiltered(ScanResult rst) {
		boolean filter = false;

		// 过滤BSSID
		if (config.filterBssids != null && config.filterBssids.length > 0) {
			for (int j = 0; j < config.filterBssids.length; ++j) {
				if (rst.BSSID.equalsIgnoreCase(config.filterBssids[j])) {
					filter = true;
				}
			}

			if (filter) {
				return filter;
			}
		}

		// 过滤SSID
		if (config.filterSsids != null && config.filterSsids.length > 0) {
			for (int j = 0; j < config.filterSsids.length; ++j) {
				if (rst.SSID.equals(config.filterSsids[j])) {
					filter = true;
				}
			}

			if (filter) {
				return filter;
			}
		}

		// 过滤RSSI
		if (config.minSignalLevel != ScanConfig.FILTER_NONE) {
			filter = WifiManager.compareSignalLevel(rst.level, config.minSignalLevel) < 0;
		}

		return filter;
	}

	/**
	 * A new background HandlerThread whose first message installs this object as its
	 * uncaught-exception handler, so a crash while handling the timeout reaches uncaughtException.
	 */
	private void startTimeoutThread() {
		handlerThread = new HandlerThread("wifi_timeout", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), this);
		handler.sendEmptyMessage(MSG_INIT);
	}

	private void notifyStopListener(boolean stop) {
		if (stopListener != null) {
			if (stop) {
				stopListener.onCompleted();
			} else {
				stopListener.onSkipped();
			}
		}
	}

	/**
	 * Quits the thread entirely, so the next startScan creates a fresh one.
	 */
	private synchronized void removeTimeout() {
		if (handler != null) {
			handler.removeMessages(MSG_TIMEOUT);
		}
		stopTimeoutThread();
	}

	/**
	 * Runs on the timeout thread: quits it, then handles results as not updated, which reports
	 * only when alwaysReport is set and otherwise starts a new scan.
	 */
	private void onScanTimeout() {
		SWLog.tag("d").i("WifiCollector scan timeout");
		stopTimeoutThread();
		handleScanResults(false);
	}

	/**
	 * Returns false without acting while a scan runs. If WifiManager refuses the scan, the
	 * receiver is released and the cause is chosen from state: from M on, GPS off, then the
	 * location permission check, then from P on throttling, else unknown; before M it is
	 * ERROR_UNKNOWN.
	 */
	private boolean startWifiScan() {
		if (scanning.get()) {
			return false;
		}

		scanning.set(wifiManager.startScan());

		if (!scanning.get()) {
			synchronized (WifiCollector.class) {
				if (receiverRegistered) {
					context.unregisterReceiver(scanReceiver);
					receiverRegistered = false;
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean gpsEnabled = isGpsEnabled(context);
				boolean perm = PermissionUtil.hasAllPermissions(context,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION});
				if (!gpsEnabled) {
					reportFail(ERROR_GPS_DISABLED);
				} else if (!perm) {
					reportFail(ERROR_NO_LOCATION_PERMISSION);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					reportFail(ERROR_SCAN_TOO_FREQUENT);
				} else {
					reportFail(ERROR_UNKNOWN);
				}
			} else {
				reportFail(ERROR_UNKNOWN);
			}
		}

		return scanning.get();
	}

	/**
	 * Synchronized with removeTimeout because the timeout thread and the reporting thread can both
	 * call it; the fields are nulled so startScan knows to build a new thread.
	 */
	private synchronized void stopTimeoutThread() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
	}

	/**
	 * 获取当前wifi列表
	 *
	 * @return wifi列表
	 */
	public final List<T> getWifiListSync() {
		// Reads the results WifiManager already holds without starting a scan and passes them
		// through the same sort, filter and convert path. When the permission check fails, the
		// call is wrapped so exceptions are logged and swallowed; a null list becomes empty.
		List<ScanResult> result = null;

		boolean hasPerm = PermissionUtil.hasAnyPermission(context,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION});
		if (hasPerm) {
			// permission check already done
			result = wifiManager.getScanResults();
		} else {
			try {
				result = wifiManager.getScanResults();
			} catch (final Exception e) {
				SWLog.tag("e").w(e, "syncGetWifiList fail");
			}
		}

		if (result == null) {
			result = Collections.emptyList();
		}

		return filterAndConvert(result);
	}

	@SuppressWarnings("unused")
	public void clearScanReceiver() {
		// Only drops the reference so the next startScan makes a new receiver; it does not
		// unregister the current one.
		if (scanReceiver != null) {
			scanReceiver = null;
		}
	}

	/**
	 * 开始扫描
	 *
	 * @param handler 监听BroadcastReceiver的回调
	 */
	public synchronized void startScan(Handler handler) {
		startScan(handler, false);
	}

	/**
	 * 开始扫描， wifi结果受国产某些手机限制，可能强制疯狂返回wifi结果
	 *
	 * @param handler 监听BroadcastReceiver的回调
	 */
	public synchronized void startScan(Handler handler, boolean alwaysReport) {
		// Ignored while a scan runs. The receiver is registered before the scan starts; broadcasts
		// are delivered on the given Handler, or on the main thread when it is null.
		if (scanning.get()) {
			return;
		}

		this.alwaysReport = alwaysReport;

		if (scanReceiver == null) {
			scanReceiver = new ScanReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		synchronized (WifiCollector.class) {
			context.registerReceiver(scanReceiver, filter, null, handler);
			receiverRegistered = true;
		}

		boolean wifiEnabled = false;
		// From JELLY_BEAN_MR2, scanning also works with Wi-Fi off when scan-always is on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			wifiEnabled = wifiManager.isWifiEnabled() || isScanAlwaysAvailable();
		} else {
			wifiEnabled = wifiManager.isWifiEnabled();
		}

		if (!wifiEnabled) {
			synchronized (WifiCollector.class) {
				if (receiverRegistered) {
					context.unregisterReceiver(scanReceiver);
					receiverRegistered = false;
				}
			}
			reportFail(ERROR_WIFI_DISABLED);
			return;
		}

		// The timeout thread is created only when none exists; the delay is in milliseconds, so
		// the default 15 seconds gives 15000.
		if (startWifiScan()) {
			if (this.handler == null) {
				stopTimeoutThread();
				startTimeoutThread();
			}
			this.handler.sendEmptyMessageDelayed(MSG_TIMEOUT, config.scanIntervalSeconds * 1000);
		}
	}

	/**
	 * Wifi是否开启
	 * Follow {@link WifiManager#isWifiEnabled()}
	 *
	 * @return true/false
	 */
	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 设置wifi是否开启
	 * Follow {@link WifiManager#setWifiEnabled(boolean)}
	 *
	 * @param enabled 是否开启
	 *
	 * @return 是否开启成功
	 */
	@SuppressWarnings("UnusedParameters")
	public boolean setWifiEnabled(boolean enabled) {
		return wifiManager.setWifiEnabled(enabled);
	}

	/**
	 * 申请系统ScanAlways
	 *
	 * @return intent是不是能解析
	 */
	public boolean requestScanAlwaysAvailable() {
		Context cxt = context;
		Intent intent = new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
		PackageManager pm = cxt.getPackageManager();
		// startActivity throws when no activity resolves, so it is only called after the check;
		// the return value says whether it was started.
		if (isIntentResolvable(pm, intent)) {
			cxt.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 设置系统ScanAlways开启/关闭
	 * 只支持Android4.2以上
	 *
	 * @return true/false
	 */
	@SuppressWarnings("UnusedParameters")
	public boolean setScanAlwaysAvailable(boolean enabled) {
		// Returns false below JELLY_BEAN_MR1 or when writing the global setting throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				return Settings.Global.putInt(context.getContentResolver(),
								"wifi_scan_always_enabled", enabled ? 1 : 0);
			} catch (final Exception e) {
				SWLog.tag("e").w(e, "setScanAlwaysAvailable fail");
			}
		}
		return false;
	}

	/**
	 * wifi scan always 是否开启
	 *
	 * @return true/false
	 */
	public boolean isScanAlwaysAvailable() {
		// Returns false below JELLY_BEAN_MR2 or when the query throws.
		boolean availiable = false;
		try {
			final WifiManager manager = wifiManager;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				availiable = manager.isScanAlwaysAvailable();
			}
		} catch (final Exception e) {
			SWLog.tag("e").w(e, "isScanAlwaysAvailable fail");
		}
		return availiable;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case MSG_INIT:
				Thread.currentThread().setUncaughtExceptionHandler(this);
				break;

			case MSG_TIMEOUT:
				onScanTimeout();
				break;

			default:
				break;
		}

		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Runs when the timeout thread dies: releases the receiver and the scanning flag so a
		// later startScan can proceed, then reports ERROR_THREAD_DIED.
		SWLog.tag("e").e(e, "WifiCollector thread is died.");
		synchronized (WifiCollector.class) {
			if (receiverRegistered) {
				context.unregisterReceiver(scanReceiver);
				receiverRegistered = false;
			}
		}
		scanning.set(false);
		reportFail(ERROR_THREAD_DIED);
	}

	/**
	 * 基础Wifi扫描配置
	 *
	 * could use following permissions
	 * {@link Manifest.permission#ACCESS_FINE_LOCATION}
	 * {@link Manifest.permission#ACCESS_COARSE_LOCATION}
	 */
	public static class ScanConfig {
		/**
		 * Settings read by filterAndConvert, isFiltered, the receiver and the timeout; the builder
		 * creates it through the private constructor.
		 */
		public static final int MAX_RESULTS_UNLIMITED = -1;
		public static final int SORT_BY_LEVEL = 0;
		public static final int SORT_BY_BSSID = 1;
		public static final int SORT_BY_SSID = 2;
		public static final int SORT_ORDER_NONE = 0;
		public static final int SORT_ORDER_ASC = 1;
		public static final int SORT_ORDER_DESC = 2;
		/**
		 * minSignalLevel value that turns the level filter off.
		 */
		public static final int FILTER_NONE = -1;

		/**
		 * Timeout bounds in seconds; Builder.setScanIntervalSeconds enforces MIN and MAX, while
		 * ScanConfig.setScanIntervalSeconds stores any value.
		 */
		public static final int DEFAULT_SCAN_INTERVAL = 15;
		public static final int MIN_SCAN_INTERVAL = 1;
		public static final int MAX_SCAN_INTERVAL = 40;

		// 最大Wifi结果数
		private int maxCount = -1;

		// 排序
		@IntRange(from = 0, to = 2)
		private int sortOrder = 0;
		/**
		 * One of the SORT_BY constants; only used when sortOrder is not SORT_ORDER_NONE.
		 */
		private int sortBy = 0;

		// 黑名单BSSID
		private String[] filterBssids = null;

		// 黑名单SSID
		private String[] filterSsids = null;

		// 最小RSSI - WifiSignalLevel
		// 若不过滤设置为FILTER_NONE
		private int minSignalLevel = ScanConfig.FILTER_NONE;

		// 去掉MAC中的半角冒号
		private boolean removeColons = false;

		// 结果更新默认情况
		private boolean defaultUpdated = true;

		// Wifi 扫描超时时间（秒）
		private int scanIntervalSeconds;

		{
			scanIntervalSeconds = DEFAULT_SCAN_INTERVAL;
		}

		private ScanConfig() {
		}

		/**
		 * wifi扫描超时时间
		 * @param scanIntervalSeconds 秒
		 */
		public void setScanIntervalSeconds(int scanIntervalSeconds) {
			this.scanIntervalSeconds = scanIntervalSeconds;
		}

		/**设置扫描更新
		 * 扫描结果广播未携带更新标志时使用的默认值
		 * @param defaultUpdated
		 */
		public void setDefaultUpdated(boolean defaultUpdated) {
			this.defaultUpdated = defaultUpdated;
		}

		/**
		 * 设置bssid
		 * @param filterBssids mac地址规则
		 */
		@SuppressWarnings("WeakerAccess")
		public void setFilterBssids(String[] filterBssids) {
			this.filterBssids = filterBssids;
		}

		/**设置SSID
		 * 此方法为设置wifi的名称,可用于过滤wifi
		 * @param filterSsids
		 */
		@SuppressWarnings("WeakerAccess")
		public void setFilterSsids(String[] filterSsids) {
			this.filterSsids = filterSsids;
		}
	}

	public interface ResultConverter<T> {
		T convert(ScanResult rst);
	}

	public interface StopListener {
		void onCompleted();
		void onSkipped();
	}

	/**
	 *
	 * @param <T>	扫描结果对应的实体类
	 */
	public static class Builder<T> {
		private Context context;
		private ScanConfig config;
		private WifiCollectListener<T> listener;
		private ResultConverter<T> converter;
		private StopListener stopListener;

		/**
		 * 注意，需要定位权限
		 * {@link Manifest.permission#ACCESS_FINE_LOCATION}
		 * {@link Manifest.permission#ACCESS_COARSE_LOCATION}
		 *
		 * @param context 上下文
		 */
		@SuppressWarnings("MissingPermission")
		@RequiresPermission(anyOf = {
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
		})
		public Builder(Context context) {
			this(context, null, null);
		}

		/**
		 * 注意，需要定位权限
		 * {@link Manifest.permission#ACCESS_FINE_LOCATION}
		 * {@link Manifest.permission#ACCESS_COARSE_LOCATION}
		 *
		 * @param context 上下文
		 * @param listener wifi回调 和 uncaughtException
		 */
		@SuppressWarnings("MissingPermission")
		@RequiresPermission(anyOf = {
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
		})
		public Builder(Context context, WifiCollectListener<T> listener) {
			this(context, listener, null);
		}

		/**
		 * 注意，需要定位权限
		 * {@link Manifest.permission#ACCESS_FINE_LOCATION}
		 * {@link Manifest.permission#ACCESS_COARSE_LOCATION}
		 *
		 * @param context 上下文
		 * @param listener wifi回调 和 uncaughtException
		 * @param stopListener 停止监听
		 */
		@SuppressWarnings("MissingPermission")
		@RequiresPermission(anyOf = {
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
		})
		public Builder(Context context, WifiCollectListener<T> listener, StopListener stopListener) {
			this.context = context;
			this.listener = listener;
			this.stopListener = stopListener;

			ensureConfig();
		}

		private void ensureConfig() {
			if (config == null) {
				config = new ScanConfig();
			}
		}

		@SuppressLint("MissingPermission")
		public Object clone() throws CloneNotSupportedException {
			return copy();
		}

		/**
		 * 拷贝一个新的建造者
		 * 拷贝后继承此建造者的所有配置.
		 * @return 拷贝的建造者
		 */
		@SuppressLint("MissingPermission")
		public Builder copy() {
			// Scalar settings are copied, but the filter arrays and listeners are shared by
			// reference, so changing a filter array's contents affects both builders.
			Builder<T> builder = new Builder<>(context, listener);
			builder.config.maxCount = config.maxCount;
			builder.config.sortOrder = config.sortOrder;
			builder.config.sortBy = config.sortBy;
			builder.config.filterBssids = config.filterBssids;
			builder.config.filterSsids = config.filterSsids;
			builder.config.minSignalLevel = config.minSignalLevel;
			builder.config.removeColons = config.removeColons;
			builder.config.defaultUpdated = config.defaultUpdated;
			builder.config.scanIntervalSeconds = config.scanIntervalSeconds;
			builder.listener = this.listener;
			builder.converter = this.converter;
			builder.stopListener = this.stopListener;

			return builder;
		}

		/**
		 * 设置 返回最大的结果集
		 * 若需要全部的wifi列表 传入 {@link ScanConfig#MAX_RESULTS_UNLIMITED}
		 * @param maxCount 最大的结果集
		 * @return 当前建造者
		 */
		public Builder<T> setMaxCount(int maxCount) {
			ensureConfig();
			config.maxCount = maxCount;
			return this;
		}

		/**
		 * 设置wifi回调 uncaughtException
		 * 必须设置
		 * @param listener wifi回调 uncaughtException
		 * @return 当前建造者
		 */
		public Builder<T> setListener(WifiCollectListener<T> listener) {
			ensureConfig();
			if (listener == null) {
				// Null is rejected here, although the constructors accept a null listener; build()
				// checks again.
				throw new RuntimeException("NullPointerException of WifiCollectListener");
			}
			this.listener = listener;
			return this;
		}
		/**
		 * 设置扫描结果转换器
		 * 必须设置
		 * @param converter 结果转换器
		 * @return 当前建造者
		 */
		public Builder<T> setConverter(ResultConverter<T> converter) {
			this.converter = converter;
			return this;
		}

		/**
		 * 设置停止监听，不可为null
		 * @param stopListener 停止监听
		 * @return 当前建造者
		 */
		public Builder<T> setStopListener(StopListener stopListener) {
			ensureConfig();
			if (stopListener == null) {
				throw new RuntimeException("NullPointerException of OnStopListener");
			}
			this.stopListener = stopListener;
			return this;
		}

		/**设置去掉BSSID中所有的冒号
		 * @param removeColons true 去掉 false保留
		 * @return 当前建造者
		 */
		public Builder<T> setRemoveColons(boolean removeColons) {
			ensureConfig();
			config.removeColons = removeColons;
			return this;
		}

		/**设置bssid
		 * 此方法为设置wifi的MAC地址,可用于过滤wifi
		 * @param filterBssids mac地址规则
		 * @return 当前建造者
		 */
		public Builder<T> setFilterBssids(String[] filterBssids) {
			ensureConfig();
			config.setFilterBssids(filterBssids);
			return this;
		}

		/**
		 * 设置SSID
		 * 此方法为设置wifi的名称,可用于过滤wifi
		 * @param filterSsids wifi 名称
		 * @return 当前建造者
		 */
		public Builder<T> setFilterSsids(String[] filterSsids) {
			ensureConfig();
			config.setFilterSsids(filterSsids);
			return this;
		}

		/**
		 * 设置更新默认
		 * 扫描结果广播未携带更新标志时使用的默认值
		 * @param defaultUpdated false/true
		 * @return 当前建造者
		 */
		public Builder<T> setDefaultUpdated(boolean defaultUpdated) {
			ensureConfig();
			config.setDefaultUpdated(defaultUpdated);
			return this;
		}

		/**
		 * 此方法为wifi列表排序设置.
		 * 设置后wifiCollect获取数据时会进行排序.
		 * @param sortOrder 0-不排序 1-升序 2-降序
		 * @return 当前建造者
		 */
		public Builder<T> setSortOrder(int sortOrder) {
			ensureConfig();
			config.sortOrder = sortOrder;
			return this;
		}

		/**
		 * 此接口  {@link #setSortOrder(int)}  需要配置
		 * 此方法为wifi列表排序设置.
		 * @param sortBy 0-level 1-bssid 2-ssid
		 * @return 当前建造者
		 */
		public Builder<T> setSortBy(int sortBy) {
			ensureConfig();
			config.sortBy = sortBy;
			return this;
		}

		/**
		 * 设置扫描超时时间
		 * 超出 {@link ScanConfig#MIN_SCAN_INTERVAL} 到 {@link ScanConfig#MAX_SCAN_INTERVAL} 范围时忽略.
		 *
		 * @param scanIntervalSeconds s
		 * @return 当前建造者
		 */
		public Builder<T> setScanIntervalSeconds(int scanIntervalSeconds) {
			// Out-of-range values are ignored: 0 or 60 leaves the current value, 15 by default.
			if (scanIntervalSeconds >= ScanConfig.MIN_SCAN_INTERVAL &&
					scanIntervalSeconds <= ScanConfig.MAX_SCAN_INTERVAL) {
				config.scanIntervalSeconds = scanIntervalSeconds;
			}
			return this;
		}

		/**
		 * 判断其他建造者配置是否相同
		 * @param builder 其他建造者
		 * @return false 不同/true 相同
		 */
		public boolean equalsConfig(Builder builder) {
			// Filter arrays and listeners compare by identity, so builders with equal-content
			// arrays are equal only when they share the same array objects, as after copy().
			if (builder.config.maxCount != config.maxCount)
				return false;
			if (builder.config.sortOrder != config.sortOrder)
				return false;
			if (builder.config.sortBy != config.sortBy)
				return false;
			if (builder.config.filterBssids != config.filterBssids)
				return false;
			if (builder.config.filterSsids != config.filterSsids)
				return false;
			if (builder.config.minSignalLevel != config.minSignalLevel)
				return false;
			if (builder.config.removeColons != config.removeColons)
				return false;
			if (builder.config.defaultUpdated != config.defaultUpdated)
				return false;
			if (builder.config.scanIntervalSeconds != config.scanIntervalSeconds)
				return false;
			if (builder.listener != listener)
				return false;
			if (builder.converter != converter)
				return false;
			return builder.stopListener == stopListener;
		}

		/**
		 * 建造者构建WifiCollector
		 * @return 返回WifiCollector对象
		 */
		public WifiCollector<T> build() {
			ensureConfig();

			if (listener == null) {
				throw new RuntimeException("请传入回调");
			}
			if (converter == null) {
				throw new RuntimeException("请传入非空converter实例");
			}

			// The builder's ScanConfig is passed, not copied, so later setter calls on this
			// builder change how the built collector behaves.
			WifiCollector<T> collect = new WifiCollector<>(context, config,
					listener, converter, stopListener);

			return collect;
		}
	}

	/**
	 * 接收wifi扫描结果广播
	 */
	private class ScanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before the action check, so any broadcast counts as an answer for StopScanTask.
			scanResultsUpdated = true;
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			final boolean doScan;
			switch (action) {
				case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
					doScan = true;
					break;

				default:
					doScan = false;
					break;
			}

			if (doScan) {
				if (stopped.get()) {
					return;
				}
				// Without an EXTRA_RESULTS_UPDATED extra, config.defaultUpdated decides; false
				// leads to a new scan unless alwaysReport is set.
				boolean resultsUpdated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, config.defaultUpdated);
				SWLog.d("wifi resultsUpdated = " + resultsUpdated);
				handleScanResults(resultsUpdated);
			}
		}
	}

	/**
	 * If no broadcast has arrived, releases the receiver and the scanning flag and calls
	 * onCompleted; otherwise only onSkipped is called.
	 */
	private class StopScanTask implements Runnable {
		@Override
		public void run() {
			boolean stop = false;
			if (!scanResultsUpdated) {
				synchronized (WifiCollector.class) {
					if (receiverRegistered) {
						context.unregisterReceiver(scanReceiver);
						receiverRegistered = false;
					}
				}
				scanning.set(false);
				stop = true;
			}
			notifyStopListener(stop);
		}
	}
}
