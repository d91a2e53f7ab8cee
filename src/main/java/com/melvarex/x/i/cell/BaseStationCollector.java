/*
 * Reads the serving or visible cell towers from Android's TelephonyManager and turns each into a
 * CellDetail. Both public entry points first check coarse-location permission, then hand the
 * TelephonyManager to an abstract hook that subclasses implement. When the single-cell hook gives
 * nothing, getBaseStation falls back to the legacy CellLocation API. The CellInfo parsers form a
 * chain by API level: parseCellInfo falls through to parseCellInfoMr2, which falls through to
 * parseCellInfoMr1, which returns null. Every stage catches its own exceptions and logs them, so
 * callers get null or an empty list rather than an exception.
 */
package com.melvarex.x.i.cell;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.melvarex.cell.model.CellDetail;
import com.melvarex.permission.ErrorReporter;
import com.melvarex.permission.PermissionUtil;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses pick which parse helpers to call for the running API level. The final methods here
 * fix the permission check, the fallback order and the timestamping.
 */
public abstract class BaseStationCollector {

    /**
     * Radio-type codes written into each CellDetail through setMcc, so entries of different
     * technologies can be told apart after parsing.
     */
    private static final int TYPE_GSM = 0x01;
    private static final int TYPE_CDMA = 0x02;
    private static final int TYPE_WCDMA = 0x03;
    private static final int TYPE_LTE = 0x04;


    /**
     * Returning null here is what makes getBaseStation try the older CellLocation path, so
     * implementations should return null rather than an empty CellDetail when they find nothing.
     */
    protected abstract CellDetail getBaseStationFromManager(TelephonyManager telephonyManager);

    /**
     * Returns one cell, or null when permission is missing, nothing is found, or any step throws.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final CellDetail getBaseStation(Context context, ErrorReporter reporter) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only ACCESS_COARSE_LOCATION is checked; the reporter is told before returning null
            // so the caller can ask for permissions, and a null reporter just skips the report.
            if (!PermissionUtil.hasAllPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
                if (reporter != null)
                    reporter.report("PHONECOLLECT_1", "Get BaseStation need" +
                                    "Manifest.permission.ACCESS_FINE_LOCATION and Manifest.permission.ACCESS_COARSE_LOCATION",
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                return null;
            }
            // The subclass result wins; it is returned as is, and no timestamp is added here.
            CellDetail temp = getBaseStationFromManager(telephonyManager);

            if (temp != null) return temp;

            // The legacy API is reached only when the subclass gave null; a null CellLocation
            // makes parseCellLocation return null because neither instanceof test matches.
            CellLocation cellLocation = telephonyManager.getCellLocation();

            CellDetail signal = parseCellLocation(cellLocation);
            // Only this fallback path stamps the time here; the CellInfo helpers stamp their own
            // results.
            if (signal != null) signal.setTimestamp(System.currentTimeMillis());
            return signal;
        } catch (Exception e) {
            // Any runtime failure, such as a SecurityException from the telephony service, ends
            // here and the method returns null.
            SWLog.tag("e").w(e, "getBaseStation fail");
        }
        return null;
    }

    /**
     * Copies the fields of a legacy CDMA or GSM location into a CellDetail; any other subtype, or
     * null, yields null.
     */
    @RequiresApi(api = 5)
    protected CellDetail parseCellLocation(CellLocation cellLocation) {
        try {
            CellDetail cellDetail = null;
            if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation ccl = (CdmaCellLocation) cellLocation;
                cellDetail = new CellDetail();

                //基站id
                int baseStationId = ccl.getBaseStationId();
                //网络id
                int networkId = ccl.getNetworkId();
                //系统id
                int systemId = ccl.getSystemId();
                // CDMA base-station coordinates come straight from the platform as ints and are
                // stored without conversion.
                int baseStationLatitude = ccl.getBaseStationLatitude();
                int baseStationLongitude = ccl.getBaseStationLongitude();
                // The CDMA ids are stored through setters of other names: base station id via
                // setCqi, network id via setRssnr, system id via setRsrq, latitude via setLevel,
                // longitude via setBitErrorRate. Readers must use the same getters.
                cellDetail.setCqi(baseStationId);
                cellDetail.setRssnr(networkId);
                cellDetail.setRsrq(systemId);
                cellDetail.setLevel(baseStationLatitude);
                cellDetail.setBitErrorRate(baseStationLongitude);
            } else if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gcl = (GsmCellLocation) cellLocation;
                cellDetail = new CellDetail();

                // GSM fields also go through other setters: cid via setPci, lac via setCid, psc
                // via setRsrp.
                int psc = gcl.getPsc();
                int lac = gcl.getLac();
                int cid = gcl.getCid();
                cellDetail.setPci(cid);
                cellDetail.setCid(lac);
                cellDetail.setRsrp(psc);
            }
            // The raw platform object is kept as the tag so a consumer can still reach fields that
            // were not copied.
            if (cellDetail != null) cellDetail.setTag(cellLocation);
            return cellDetail;
        } catch (Exception e) {
            SWLog.tag("e").w(e, "getSignal fail");
        }
        return null;
    }

    /**
     * List version of getBaseStation. It never returns null: a missing permission or an exception
     * gives Collections.emptyList(), which cannot be modified.
     */
    @SuppressLint("MissingPermission")
    public final List<CellDetail> getBaseStations(Context context, ErrorReporter reporter) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (!PermissionUtil.hasAllPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
                if (reporter != null)
                    reporter.report("PHONECOLLECT_1", "Get BaseStation need" +
                                    "Manifest.permission.ACCESS_FINE_LOCATION and Manifest.permission.ACCESS_COARSE_LOCATION",
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                return Collections.emptyList();
            }
            // The subclass result is passed back as is, including a null if the subclass returns
            // one.
            return getBaseStationsFromManager(telephonyManager);
        } catch (Exception e) {
            SWLog.tag("e").w(e, "getBaseStations fail");
        }
        return Collections.emptyList();
    }

    /**
     * Expected to call one of the parseCellInfoList variants on the platform's cell list for the
     * running API level.
     */
    protected abstract List<CellDetail> getBaseStationsFromManager(TelephonyManager telephonyManager);

    /**
     * Parses every entry through the full API 24 chain. Entries that no stage recognises are
     * dropped, so the result can be shorter than the input.
     */
    @RequiresApi(api = 24)
    protected final List<CellDetail> parseCellInfoList(List<CellInfo> cellInfoList) {
        if (cellInfoList != null && cellInfoList.size() > 0) {
            List<CellDetail> baseStationList = new ArrayList<>();
            CellDetail base;
            // One timestamp is taken before the loop, so every cell from the same scan carries the
            // same time; for example, three cells parsed over several milliseconds all share the
            // first reading.
            long timestamp = System.currentTimeMillis();
            for (int loop = 0; loop < cellInfoList.size(); loop++) {
                base = parseCellInfo(cellInfoList.get(loop));
                if (base != null) {
                    base.setTimestamp(timestamp);
                    baseStationList.add(base);
                }
            }
            return baseStationList;
        }
        return Collections.emptyList();
    }

    /**
     * Handles GSM, LTE and WCDMA with the fields added at API 24. A CDMA entry matches no branch
     * here and goes on through parseCellInfoMr2 to parseCellInfoMr1, which handles it.
     */
    @RequiresApi(api = 24)
    protected final CellDetail parseCellInfo(CellInfo cellInfo) {
        try {
            CellDetail baseStation = null;
            if (cellInfo instanceof CellInfoGsm) {
                baseStation = new CellDetail();
                baseStation.setRegistered(cellInfo.isRegistered());
                CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                // The type code goes in via setMcc, then MCC via setMnc, MNC via setLac, LAC via
                // setCid and CID via setPci; the LTE and WCDMA branches follow the same pattern.
                baseStation.setMcc(TYPE_GSM);//0x01
                baseStation.setMnc(identityGsm.getMcc());
                baseStation.setLac(identityGsm.getMnc());
                baseStation.setCid(identityGsm.getLac());
                baseStation.setPci(identityGsm.getCid());
                // ARFCN and BSIC are the API 24 additions for GSM, stored through
                // setSignalStrength and setBandwidth.
                baseStation.setSignalStrength(identityGsm.getArfcn());
                baseStation.setBandwidth(identityGsm.getBsic());
                // The level (0–4) goes in via setDbm and the dBm reading via setTa; the same
                // pattern appears in every branch below.
                CellSignalStrength cellSignalStrength = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                if (cellSignalStrength != null) {
                    baseStation.setAsuLevel(cellSignalStrength.getAsuLevel());
                    baseStation.setDbm(cellSignalStrength.getLevel());
                    baseStation.setTa(cellSignalStrength.getDbm());
                }
            } else if (cellInfo instanceof CellInfoLte) {
                baseStation = new CellDetail();
                baseStation.setRegistered(cellInfo.isRegistered());
                CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                baseStation.setMcc(TYPE_LTE);//0x04
                baseStation.setMnc(identityLte.getMcc());
                baseStation.setLac(identityLte.getMnc());
                baseStation.setEarfcn(identityLte.getTac());
                baseStation.setBand(identityLte.getCi());
                baseStation.setRssi(identityLte.getPci());
                // The EARFCN is the API 24 addition for LTE; the TAC, CI and PCI go in via
                // setEarfcn, setBand and setRssi.
                baseStation.setTimingAdvance(identityLte.getEarfcn());
                CellSignalStrength cellSignalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                if (cellSignalStrength != null) {
                    baseStation.setAsuLevel(cellSignalStrength.getAsuLevel());
                    baseStation.setDbm(cellSignalStrength.getLevel());
                    baseStation.setTa(cellSignalStrength.getDbm());
                }
            } else if (cellInfo instanceof CellInfoWcdma) {
                baseStation = new CellDetail();
                baseStation.setRegistered(cellInfo.isRegistered());
                CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                baseStation.setMcc(TYPE_WCDMA);//0x03
                baseStation.setMnc(identityWcdma.getMcc());
                baseStation.setLac(identityWcdma.getMnc());
                baseStation.setCid(identityWcdma.getLac());
                baseStation.setPci(identityWcdma.getCid());
                baseStation.setRsrp(identityWcdma.getPsc());
                baseStation.setChannel(identityWcdma.getUarfcn());
                CellSignalStrength cellSignalStrength = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                if (cellSignalStrength != null) {
                    baseStation.setAsuLevel(cellSignalStrength.getAsuLevel());
                    baseStation.setDbm(cellSignalStrength.getLevel());
                    baseStation.setTa(cellSignalStrength.getDbm());
                }
            }
            if (baseStation != null) {
                baseStation.setTag(cellInfo);
                return baseStation;
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "getSignalN fail");
        }
        // Reached when no branch matched or an exception was caught, so older parsers get a chance
        // at the same CellInfo.
        return parseCellInfoMr2(cellInfo);
    }

    /**
     * Like parseCellInfoList, but it starts the chain at the API 18 stage, so the API 24 extra
     * fields are never read.
     */
    @RequiresApi(api = 18)
    protected final List<CellDetail> parseCellInfoListMr2(List<CellInfo> cellInfoList) {
        if (cellInfoList != null && cellInfoList.size() > 0) {
            List<CellDetail> baseStationList = new ArrayList<>();
            CellDetail base;
            long timestamp = System.currentTimeMillis();
            for (int loop = 0; loop < cellInfoList.size(); loop++) {
                base = parseCellInfoMr2(cellInfoList.get(loop));
                if (base != null) {
                    base.setTimestamp(timestamp);
                    baseStationList.add(base);
                }
            }
            return baseStationList;
        }
        return Collections.emptyList();
    }

    /**
     * Covers only WCDMA, which the platform provides from API 18. All other types go straight on
     * to parseCellInfoMr1.
     */
    @RequiresApi(api = 18)
    protected final CellDetail parseCellInfoMr2(CellInfo cellInfo) {
        try {
            CellDetail baseStation = null;
            if (cellInfo instanceof CellInfoWcdma) {
                baseStation = new CellDetail();
                baseStation.setRegistered(cellInfo.isRegistered());
                CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                baseStation.setMcc(TYPE_WCDMA);//0x03
                baseStation.setMnc(identityWcdma.getMcc());
                baseStation.setLac(identityWcdma.getMnc());
                baseStation.setCid(identityWcdma.getLac());
                baseStation.setPci(identityWcdma.getCid());
                baseStation.setRsrp(identityWcdma.getPsc());
                CellSignalStrength cellSignalStrength = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                if (cellSignalStrength != null) {
                    baseStation.setAsuLevel(cellSignalStrength.getAsuLevel());
                    baseStation.setDbm(cellSignalStrength.getLevel());
                    baseStation.setTa(cellSignalStrength.getDbm());
                }
            }
            if (baseStation != null) {
                baseStation.setTag(cellInfo);
                return baseStation;
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "getSignalMR2 fail");
        }
        // The same fallback is taken after an exception, so a WCDMA entry that failed here is
        // offered to parseCellInfoMr1, which has no WCDMA branch and returns null.
        return parseCellInfoMr1(cellInfo);
    }

    /**
     * Entry point of the chain for API 17, where only the GSM, LTE and CDMA parsers run.
     */
    @RequiresApi(api = 17)
    protected final List<CellDetail> parseCellInfoListMr1(List<CellInfo> cellInfoList) {
        if (cellInfoList != null && cellInfoList.size() > 0) {
            List<CellDetail> baseStationList = new ArrayList<>();
            CellDetail base;
            long timestamp = System.currentTimeMillis();
            for (int loop = 0; loop < cellInfoList.size(); loop++) {
                base = parseCellInfoMr1(cellInfoList.get(loop));
                if (base != null) {
                    base.setTimestamp(timestamp);
                    baseStationList.add(base);
                }
            }
            return baseStationList;
        }
        return Collections.emptyList();
    }

    /**
     * Last stage of the chain, so returning null here means the entry is dropped from lists and
     * getFirstBaseStation* return null.
     */
    @RequiresApi(api = 17)
    protected final CellDetail parseCellInfoMr1(CellInfo cellInfo) {
        try {
            CellDetail baseStation = null;
            if (cellInfo instanceof CellInfoGsm) {
                baseStation = new CellDetail();
                baseStation.setRegistered(cellInfo.isRegistered());
                CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                baseStation.setMcc(TYPE_GSM);//0x01
                baseStation.setMnc(identityGsm.getMcc());
                baseStation.setLac(identityGsm.getMnc());
                baseStation.setCid(identityGsm.getLac());
                baseStation.setPci(identityGsm.getCid());
                CellSignalStrength cellSignalStrength = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                if (cellSignalStrength != null) {
                    baseStation.setAsuLevel(cellSignalStrength.getAsuLevel());
                    baseStation.setDbm(cellSignalStrength.getLevel());
                    baseStation.setTa(cellSignalStrength.getDbm());
                }
            } else if (cellInfo instanceof CellInfoLte) {
                baseStation = new CellDetail();
                baseStation.setRegistered(cellInfo.isRegistered());
                CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                baseStation.setMcc(TYPE_LTE);//0x04
                baseStation.setMnc(identityLte.getMcc());
                baseStation.setLac(identityLte.getMnc());
                baseStation.setEarfcn(identityLte.getTac());
                baseStation.setBand(identityLte.getCi());
                baseStation.setRssi(identityLte.getPci());
                CellSignalStrength cellSignalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                if (cellSignalStrength != null) {
                    baseStation.setAsuLevel(cellSignalStrength.getAsuLevel());
                    baseStation.setDbm(cellSignalStrength.getLevel());
                    baseStation.setTa(cellSignalStrength.getDbm());
                }
            } else if (cellInfo instanceof CellInfoCdma) {
                baseStation = new CellDetail();
                baseStation.setRegistered(cellInfo.isRegistered());
                CellIdentityCdma identityCdma = ((CellInfoCdma) cellInfo).getCellIdentity();
                // The CDMA ids use the same setters as the legacy CdmaCellLocation path, so
                // results from both paths can be read the same way.
                baseStation.setMcc(TYPE_CDMA);//0x02
                baseStation.setRssnr(identityCdma.getNetworkId());
                baseStation.setCqi(identityCdma.getBasestationId());
                baseStation.setRsrq(identityCdma.getSystemId());
                baseStation.setLevel(identityCdma.getLatitude());
                baseStation.setBitErrorRate(identityCdma.getLongitude());
                CellSignalStrength cellSignalStrength = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                if (cellSignalStrength != null) {
                    baseStation.setAsuLevel(cellSignalStrength.getAsuLevel());
                    baseStation.setDbm(cellSignalStrength.getLevel());
                    baseStation.setTa(cellSignalStrength.getDbm());
                }
            }
            if (baseStation != null) {
                baseStation.setTag(cellInfo);
                return baseStation;
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "getSignalMR1 fail");
        }
        // Reached when the type is unknown, for example an NR or TD-SCDMA CellInfo, or when a
        // branch threw.
        return null;
    }

    /**
     * Parses only the first list entry and does not search further if it gives null; it returns
     * null for a null or empty list.
     */
    @RequiresApi(api = 24)
    protected final CellDetail getFirstBaseStation(List<CellInfo> cellInfoList) {
        if (cellInfoList != null && cellInfoList.size() > 0) {
            CellDetail baseStation = parseCellInfo(cellInfoList.get(0));
            if (baseStation != null) baseStation.setTimestamp(System.currentTimeMillis());
            return baseStation;
        }
        return null;
    }

    /**
     * Same as getFirstBaseStation, but the chain starts at the API 18 stage.
     */
    @RequiresApi(api = 18)
    protected final CellDetail getFirstBaseStationMr2(List<CellInfo> cellInfoList) {
        if (cellInfoList != null && cellInfoList.size() > 0) {
            CellDetail baseStation = parseCellInfoMr2(cellInfoList.get(0));
            if (baseStation != null) baseStation.setTimestamp(System.currentTimeMillis());
            return baseStation;
        }
        return null;
    }

    /**
     * Same as getFirstBaseStation, but only the API 17 parser is used.
     */
    @RequiresApi(api = 17)
    protected final CellDetail getFirstBaseStationMr1(List<CellInfo> cellInfoList) {
        if (cellInfoList != null && cellInfoList.size() > 0) {
            CellDetail baseStation = parseCellInfoMr1(cellInfoList.get(0));
            if (baseStation != null) baseStation.setTimestamp(System.currentTimeMillis());
            return baseStation;
        }
        return null;
    }
}
