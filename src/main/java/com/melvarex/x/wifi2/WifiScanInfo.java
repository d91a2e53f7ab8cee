package com.melvarex.x.wifi2;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.Serializable;

@SuppressWarnings("unused")
public class WifiScanInfo implements Serializable {
	private String ssid;
	private String bssid;
	public int frequency;
	/**
	 * Wi-Fi信号强度
	 */
	private int level;

	public long timestamp;

	public int channel;

	public WifiScanInfo() {}

	/**
	 * This constructor leaves bssid null and frequency, timestamp and channel at 0.
	 */
	public WifiScanInfo(String ssid, int level) {
		this.ssid = ssid;
		this.level = level;
	}

	/**
	 * 使用此构造方法
	 *
	 * @param ssid Wi-Fi名
	 * @param bssid Wi-Fi地址
	 * @param frequency Wi-Fi频率
	 * @param level Wi-Fi信号
	 *
	 */
	public WifiScanInfo(String ssid, String bssid, int frequency, int level) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.frequency = frequency;
		this.level = level;
	}

	/**
	 * 使用此构造方法
	 *
	 * @param ssid Wi-Fi名
	 * @param bssid Wi-Fi地址
	 * @param frequency Wi-Fi频率
	 * @param level Wi-Fi信号
	 * @param timestamp 时间戳
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public WifiScanInfo(String ssid, String bssid, int frequency, int level, long timestamp) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.frequency = frequency;
		this.level = level;
		this.timestamp = timestamp;
	}

	/**
	 * 使用此构造方法
	 *
	 * @param ssid Wi-Fi名
	 * @param bssid Wi-Fi地址
	 * @param frequency Wi-Fi频率
	 * @param level Wi-Fi信号
	 * @param timestamp 时间戳
	 * @param channel Wi-Fi频率转化为信道
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public WifiScanInfo(String ssid, String bssid, int frequency, int level,
	                    long timestamp, int channel) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.frequency = frequency;
		this.level = level;
		this.timestamp = timestamp;
		this.channel = channel;
	}

	public int getChannel() {
		return channel;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * The int level is boxed on return and never null. setLevel(Integer) unboxes, so passing null
	 * throws NullPointerException.
	 */
	public Integer getLevel() {
		return level;
	}

	public String getBssid() {
		return bssid;
	}

	public int getFrequency() {
		return frequency;
	}

	public String getSsid() {
		return ssid;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	/* Wi-Fi频率，单位为MHz */
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	/* Wi-Fi（SSID） */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
