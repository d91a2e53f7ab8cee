/*
 * Holds one access point reading (SSID, BSSID, signal level, frequency, channel width, timestamps
 * and the number of the scan that saw it) and carries it across process boundaries as a
 * Parcelable. A Parcel is read back by position, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order. CREATOR builds instances through that constructor.
 */
package com.melvarex.x.wifi;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiScanResult implements Parcelable {
    /**
     * Required by Parcelable for unmarshalling; newArray only allocates an array of the given
     * size, filled with nulls.
     */
    public static final Creator<WifiScanResult> CREATOR = new Creator<WifiScanResult>() {
        @Override
        public WifiScanResult createFromParcel(Parcel parcel) {
            return new WifiScanResult(parcel);
        }

        @Override
        public WifiScanResult[] newArray(int i) {
            return new WifiScanResult[i];
        }
    };
    private String bssid;
    private int channelWidth;
    private int frequency;
    private int scanTime;
    private int siglevel;
    private String ssid;
    private String strdate;
    private long timestamp;

    /**
     * Fields not set here keep Java defaults: null strings and zero numbers.
     */
    public WifiScanResult(String bssid, int siglevel) {
        this.bssid = bssid;
        this.siglevel = siglevel;
    }

    public WifiScanResult(String ssid, String bssid, int siglevel) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.siglevel = siglevel;
    }

    /**
     * Reads in the exact order writeToParcel writes: strdate, ssid, bssid, siglevel, frequency,
     * timestamp, channelWidth, scanTime; a new field must be added at the same position in both
     * methods.
     */
    protected WifiScanResult(Parcel parcel) {
        this.strdate = parcel.readString();
        this.ssid = parcel.readString();
        this.bssid = parcel.readString();
        this.siglevel = parcel.readInt();
        this.frequency = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.channelWidth = parcel.readInt();
        this.scanTime = parcel.readInt();
    }

    public void setChannelWidth(int channelWidth) {
        this.channelWidth = channelWidth;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setStrdate(String strdate) {
        this.strdate = strdate;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public void setSiglevel(int siglevel) {
        this.siglevel = siglevel;
    }

    /**
     * WifiCollector sets this to the scan number within its current round, starting at 1.
     */
    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }

    public String getBssid() {
        return this.bssid;
    }

    public int getChannelWidth() {
        return this.channelWidth;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public int getScanTime() {
        return this.scanTime;
    }

    public int getSiglevel() {
        return this.siglevel;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getStrdate() {
        return this.strdate;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.strdate);
        parcel.writeString(this.ssid);
        parcel.writeString(this.bssid);
        parcel.writeInt(this.siglevel);
        parcel.writeInt(this.frequency);
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.channelWidth);
        parcel.writeInt(this.scanTime);
    }
}
