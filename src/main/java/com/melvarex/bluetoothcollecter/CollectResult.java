/*
 * Holds one sighting of a Bluetooth device: the device, its address captured at construction,
 * RSSI, raw scan record bytes and a timestamp. Collectors create instances through obtain.
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.melvarex.bluetoothcollecter;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

public class CollectResult implements Parcelable {

    public BluetoothDevice device;
    /**
     * Set from the device at construction; setDevice does not update it, while getMacAddress reads
     * the device directly.
     */
    public String address;
    public int rssi;

    public static final Creator<CollectResult> CREATOR = new Creator<CollectResult>() {
        @Override
        public CollectResult createFromParcel(Parcel in) {
            return new CollectResult(in);
        }

        @Override
        public CollectResult[] newArray(int size) {
            return new CollectResult[size];
        }
    };

    public byte[] data;
    public long timestamp;

    /**
     * Sighting with RSSI 0, no scan record and timestamp -1.
     */
    public CollectResult(BluetoothDevice device) {
        this(device, 0,  null, -1);
    }

    private CollectResult(BluetoothDevice device, int rssi, byte[] data, long timestamp){
        this.device = device;
        this.address = (device != null) ? device.getAddress() : null;
        this.rssi = rssi;
        this.data = data;
        this.timestamp = timestamp;
    }

    /**
     * Reads in the order writeToParcel writes: device, address, rssi, data, timestamp.
     */
    protected CollectResult(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        address = in.readString();
        rssi = in.readInt();
        data = in.createByteArray();
        timestamp = in.readLong();
    }

    /**
     * Always builds a new instance; the class lock only serializes creation.
     */
    public static CollectResult obtain(BluetoothDevice device, int rssi, byte[] data, long timestamp){
        synchronized (CollectResult.class){
            CollectResult retvalue = new CollectResult(device, rssi, data, timestamp);
            return retvalue;
        }
    }

    public int getDeviceHashCode() {
        return device.hashCode();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public BluetoothDevice getDevice() {
        return device;
    }


    /**
     * Shares the same device and data array. The address is taken from the device again, so a
     * value set through setAddress is not carried over.
     */
    public CollectResult copy(){
        synchronized (CollectResult.class){
            CollectResult copy = new CollectResult(device, rssi, data, timestamp);
            return copy;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    public String getDeviceName() {
        return device.getName();
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(address);
        dest.writeInt(rssi);
        dest.writeByteArray(data);
        dest.writeLong(timestamp);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "rssi = " + rssi +
                ", mac = " + device.getAddress() +
                ", timestamp = " + timestamp;
    }

    /**
     * Returns an empty string when there is no device; collectors use this value as the key of
     * their result map.
     */
    public String getMacAddress() {
        if(device != null){
            return device.getAddress();
        }else{
            return "";
        }
    }
}
