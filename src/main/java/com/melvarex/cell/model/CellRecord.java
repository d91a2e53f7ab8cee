/*
 * Serializable bean describing one base station: a type code, lac, cid, plmn, arfcn, psc, operator
 * and network strings, plus registration and roaming flags, stored exactly as the setters receive
 * them.
 */
package com.melvarex.cell.model;

import java.io.Serializable;

/**
 * <p>Describe:基站信息模块</p>
 */
public class CellRecord implements Serializable {


    public CellRecord(){
    }

    public int getType() {
        return type;
    }

    public Integer getLac() {
        return lac;
    }

    public Long getCid() {
        return cid;
    }

    public String getOperator() {
        return operator;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRegistered(boolean mRegistered) {
        this.registered = mRegistered;
    }

    public boolean isRegistered() {
        return registered;
    }

    public Long getPsc() {
        return psc;
    }

    public String getPlmn() {
        return plmn;
    }

    public void setPsc(Long psc) {
        this.psc = psc;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public Long getArfcn() {
        return arfcn;
    }

    public String getNetwork() {
        return network;
    }

    public void setArfcn(Long arfcn) {
        this.arfcn = arfcn;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Primitive int defaulting to 0, so an unset type cannot be told apart from a real 0.
     */
    private int type = 0;
    private Integer lac;
    /**
     * cid, arfcn and psc are Long while lac is Integer; all four stay null until set.
     */
    private Long cid;
    private String plmn;
    private Long arfcn;
    private Long psc;
    private String operator;
    /**
     * Unlike the boxed fields, both flags are primitives defaulting to false and are never null.
     */
    private boolean registered = false;
    private boolean roaming = false;
    private String network;
}
