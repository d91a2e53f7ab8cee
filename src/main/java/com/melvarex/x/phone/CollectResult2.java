package com.melvarex.x.phone;

/**
 * 设备信息采集的结果
 */
public class CollectResult2 {
    private final DeviceInfo deviceInfo;

    CollectResult2(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 设备与连接信息
     */
    public static class DeviceInfo {
        private final String model;
        private final String osVersion;
        private final String connectionType;
        private final String carrier;
        private final int installedApps;

        DeviceInfo(String model, String osVersion, String connectionType, String carrier, int installedApps) {
            this.model = model;
            this.osVersion = osVersion;
            this.connectionType = connectionType;
            this.carrier = carrier;
            this.installedApps = installedApps;
        }

        public String getModel() {
            return model;
        }

        public String getOsVersion() {
            return osVersion;
        }

        /**
         * "WIFI"、"4G" 等；无网络时为 "NONE"
         */
        public String getConnectionType() {
            return connectionType;
        }

        public String getCarrier() {
            return carrier;
        }

        public int getInstalledApps() {
            return installedApps;
        }
    }
}
