/*
 * Holds one cell measurement as a plain serializable bean: network identifiers, radio channel and
 * band, signal readings, a registration flag, a free-form tag and a capture time. Each field is
 * set on its own through its setter, and nothing is computed or validated here, so values stay
 * exactly as the filling code wrote them. Numeric and Boolean fields are boxed and start as null,
 * so a reading that was never filled in can be told apart from a real zero. The timestamp starts
 * at -1 for the same reason.
 */
package com.melvarex.cell.model;

import java.io.Serializable;

public class CellDetail implements Serializable {

    /**
     * Boxed Integer rather than int so an absent reading stays null; callers that unbox into int
     * must check for null first or get a NullPointerException.
     */
    private Integer mcc = null;
    private  Integer mnc = null;
    private  Integer lac = null;
    private  Integer cid = null;
    private  Integer pci = null;
    private  Integer earfcn = null;
    private  Integer band = null;
    private  Integer rssi = null;
    private  Integer rsrp = null;
    private  Integer rsrq = null;
    private  Integer rssnr = null;
    private  Integer cqi = null;
    /**
     * Stored separately from timingAdvance below; setting one never changes the other, so a reader
     * must know which of the two the filling code writes.
     */
    private  Integer ta = null;
    private  Integer asuLevel = null;
    private  Integer dbm = null;
    private  Integer level = null;
    private  Integer bitErrorRate = null;
    /**
     * Three states: null when unknown, otherwise true or false; a plain if (getRegistered())
     * throws while it is still null.
     */
    private Boolean registered = null;
    /**
     * Any object can be attached, but it is serialized with the rest of the bean, so a
     * non-serializable tag makes Java serialization of this object throw NotSerializableException.
     */
    private  Object tag = null;
    private Integer timingAdvance = null;
    private Integer signalStrength = null;
    private Integer bandwidth = null;
    private Integer channel = null;
    /**
     * Primitive long with -1 as the unset marker, since a long cannot be null; GsmCellProvider
     * fills it with System.currentTimeMillis().
     */
    private long timestamp = -1L;

    public CellDetail() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Boolean getRegistered() {
        return registered;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Object getTag() {
        return tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public Integer getBand() {
        return band;
    }

    public void setBand(Integer band) {
        this.band = band;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRssnr() {
        return rssnr;
    }

    public void setRssnr(Integer rssnr) {
        this.rssnr = rssnr;
    }

    public Integer getCqi() {
        return cqi;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public Integer getTa() {
        return ta;
    }

    public void setTa(Integer ta) {
        this.ta = ta;
    }

    public Integer getAsuLevel() {
        return asuLevel;
    }

    public void setAsuLevel(Integer asuLevel) {
        this.asuLevel = asuLevel;
    }

    public Integer getDbm() {
        return dbm;
    }

    public void setDbm(Integer dbm) {
        this.dbm = dbm;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getBitErrorRate() {
        return bitErrorRate;
    }

    public void setBitErrorRate(Integer bitErrorRate) {
        this.bitErrorRate = bitErrorRate;
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Integer getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(Integer signalStrength) {
        this.signalStrength = signalStrength;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

}
