/*
 * Describes one Wi-Fi scan entry that is stored in a db table and also passed between processes.
 * It extends WifiScanResult but keeps its own copies of ssid, bssid, rssi, frequency, timestamp
 * and channel width, and the overridden getters and setters use those copies. Signal level and
 * scan time stay in the superclass and are reached through its accessors. fromParcel and
 * writeToParcel must list the fields in the same order.
 */
package com.melvarex.x.collect.entities;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;

import com.melvarex.db.Column;
import com.melvarex.db.DbIndex;
import com.melvarex.db.Id;
import com.melvarex.db.Table;
import com.melvarex.x.wifi.WifiScanResult;

import java.io.Serializable;

@Table(name = "IW")
public class WifiItem2 extends WifiScanResult implements Parcelable, Serializable {

    /**
     * Goes through the static fromParcel rather than a Parcel constructor.
     */
    public static final Creator<WifiItem2> CREATOR = new Creator<WifiItem2>() {
        @Override
        public WifiItem2 createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public WifiItem2[] newArray(int size) {
            return new WifiItem2[size];
        }
    };

    @Id(autoIncrement = true)
    private long _id;

    /**
     * Indexed column, annotated with the table name GC, that holds the id set through
     * setForeignConfigId.
     */
    @Column(name = "icf")
    @DbIndex(tableName = "GC")
    private long foreignConfigId;

    @Column(name = "ds")
    private String ssid2;

    @Column(name = "dsb")
    private String bssid2;

    @Column(name = "isr")
    private int rssi;

    @Column(name = "wc")
    public int channelWidth2;

    /**
     * Stays -1 unless the five- or six-argument constructor or setTimestamp supplies a value.
     */
    @Column(name = "tt")
    public long timestamp2 = -1L;

    @Column(name = "qf")
    public int frequency2;

    @Column(name = "c")
    public int connect;

    @Column(name = "tdl")
    public long locationDataTimestamp;

    /**
     * Passes null and -1 to the superclass; this object's own rssi stays 0 until set.
     */
    public WifiItem2() {
        super(null, -1);
    }

    /**
     * Stores bssid and rssi here too, because getBssid and getRssi read these fields and not the
     * superclass.
     */
    public WifiItem2(String bssid2, int rssi) {
        super(bssid2, rssi);
        this.bssid2 = bssid2;
        this.rssi = rssi;
    }

    public WifiItem2(String bssid2, String ssid2, int rssi) {
        // The superclass takes ssid before bssid, the reverse of this constructor's parameter
        // order.
        super(ssid2, bssid2, rssi);
        this.bssid2 = bssid2;
        this.ssid2 = ssid2;
        this.rssi = rssi;
    }

    public WifiItem2(String bssid2, String ssid2, int frequency2, int rssi) {
        super(ssid2, bssid2, rssi);
        this.bssid2 = bssid2;
        this.ssid2 = ssid2;
        this.frequency2 = frequency2;
        this.rssi = rssi;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public WifiItem2(String bssid2, String ssid2, int frequency2, int rssi, long timestamp2) {
        super(ssid2, bssid2, rssi);
        this.bssid2 = bssid2;
        this.ssid2 = ssid2;
        this.frequency2 = frequency2;
        this.rssi = rssi;
        this.timestamp2 = timestamp2;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public WifiItem2(String bssid2, String ssid2, int frequency2, int rssi, long timestamp2, int channelWidth2) {
        super(ssid2, bssid2, rssi);
        this.bssid2 = bssid2;
        this.ssid2 = ssid2;
        this.frequency2 = frequency2;
        this.rssi = rssi;
        this.timestamp2 = timestamp2;
        this.channelWidth2 = channelWidth2;
    }

    /**
     * Read order must match writeToParcel exactly: id, config id, ssid, bssid, rssi, width,
     * timestamp, frequency, connect, location timestamp, signal level, scan time.
     */
    static WifiItem2 fromParcel(Parcel in) {
        WifiItem2 item = new WifiItem2();
        item._id = in.readLong();
        item.foreignConfigId = in.readLong();
        item.ssid2 = in.readString();
        item.bssid2 = in.readString();
        item.rssi = in.readInt();
        item.channelWidth2 = in.readInt();
        item.timestamp2 = in.readLong();
        item.frequency2 = in.readInt();
        item.connect = in.readInt();
        item.locationDataTimestamp = in.readLong();
        // Signal level and scan time are restored through inherited setters because this class has
        // no fields for them.
        item.setSiglevel(in.readInt());
        item.setScanTime(in.readInt());
        return item;
    }

    @Override
    public void setChannelWidth(int channelWidth2) {
        this.channelWidth2 = channelWidth2;
    }

    public void setForeignConfigId(long foreignConfigId) {
        this.foreignConfigId = foreignConfigId;
    }

    @Override
    public void setSsid(String ssid2) {
        this.ssid2 = ssid2;
    }

    /**
     * True only when this bssid is non-null, equals the target's bssid and both rssi values match;
     * for the same bssid with rssi -50 against -51 the result is false, and a null bssid here
     * gives false even if the target's is also null.
     */
    public boolean matchesItem(WifiItem2 target) {
        if (target == null) {
            return false;
        }
        if (bssid2 != null) {
            String bssid2 = target.getBssid();
            // target.getRssi() returns an Integer that is unboxed for the == comparison.
            return this.bssid2.equals(bssid2) && this.rssi == target.getRssi();
        }
        return false;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public void setTimestamp(long timestamp2) {
        this.timestamp2 = timestamp2;
    }

    @Override
    public void setBssid(String bssid2) {
        this.bssid2 = bssid2;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency2 = frequency;
    }

    public void setLocationDataTimestamp(long locationDataTimestamp) {
        this.locationDataTimestamp = locationDataTimestamp;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getBssid() {
        return bssid2;
    }

    @Override
    public int getChannelWidth() {
        return channelWidth2;
    }

    public int getConnect() {
        return connect;
    }

    public long getForeign_config_id() {
        return foreignConfigId;
    }

    @Override
    public int getFrequency() {
        return frequency2;
    }

    public long getLocationDataTimestamp() {
        return locationDataTimestamp;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getRssi() {
        return rssi;
    }

    @Override
    public String getSsid() {
        return ssid2;
    }

    @Override
    public long getTimestamp() {
        return timestamp2;
    }

    public long get_id() {
        return _id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in fromParcel.
        dest.writeLong(this._id);
        dest.writeLong(foreignConfigId);
        dest.writeString(ssid2);
        dest.writeString(bssid2);
        dest.writeInt(rssi);
        dest.writeInt(channelWidth2);
        dest.writeLong(timestamp2);
        dest.writeInt(frequency2);
        dest.writeInt(connect);
        dest.writeLong(locationDataTimestamp);
        dest.writeInt(getSiglevel());
        dest.writeInt(getScanTime());
    }
}
