package com.melvarex.x.gps;

import android.location.GpsSatellite;

/**
 * GpsStatus 中的一颗卫星（旧接口）
 */
public class GpsSatelliteInfo {
    private final int prn;
    private float snr;
    private float elevation;
    private float azimuth;
    private boolean usedInFix;

    public GpsSatelliteInfo(int prn) {
        this.prn = prn;
    }

    public void setSatellite(GpsSatellite satellite) {
        snr = satellite.getSnr();
        elevation = satellite.getElevation();
        azimuth = satellite.getAzimuth();
        usedInFix = satellite.usedInFix();
    }

    public int getPrn() {
        return prn;
    }

    public float getSnr() {
        return snr;
    }

    public float getElevation() {
        return elevation;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public boolean isUsedInFix() {
        return usedInFix;
    }
}
