package com.melvarex.x.collect.entities;

/**
 * 一个 iBeacon 广播的内容
 */
public class IBeaconData {
    public String name;
    public String bluetoothAddress;
    public String proximityUuid;
    public int major;
    public int minor;
    public int txPower;
    public int rssi;
}
