package com.melvarex.x.gnss;

/**
 * GnssStatus 中的一颗卫星
 */
public class GnssSatellite {
    private int svid;
    private boolean hasEphemerisData;
    private boolean hasAlmanacData;
    private boolean usedInFix;
    private float cn0DbHz;
    private float elevationDegrees;
    private float azimuthDegrees;
    private float carrierFrequencyHz;

    public int getSvid() {
        return svid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public boolean hasEphemerisData() {
        return hasEphemerisData;
    }

    public void setHasEphemerisData(boolean hasEphemerisData) {
        this.hasEphemerisData = hasEphemerisData;
    }

    public boolean hasAlmanacData() {
        return hasAlmanacData;
    }

    public void setHasAlmanacData(boolean hasAlmanacData) {
        this.hasAlmanacData = hasAlmanacData;
    }

    public boolean isUsedInFix() {
        return usedInFix;
    }

    public void setUsedInFix(boolean usedInFix) {
        this.usedInFix = usedInFix;
    }

    public float getCn0DbHz() {
        return cn0DbHz;
    }

    public void setCn0DbHz(float cn0DbHz) {
        this.cn0DbHz = cn0DbHz;
    }

    public float getElevationDegrees() {
        return elevationDegrees;
    }

    public void setElevationDegrees(float elevationDegrees) {
        this.elevationDegrees = elevationDegrees;
    }

    public float getAzimuthDegrees() {
        return azimuthDegrees;
    }

    public void setAzimuthDegrees(float azimuthDegrees) {
        this.azimuthDegrees = azimuthDegrees;
    }

    public float getCarrierFrequencyHz() {
        return carrierFrequencyHz;
    }

    public void setCarrierFrequencyHz(float carrierFrequencyHz) {
        this.carrierFrequencyHz = carrierFrequencyHz;
    }
}
