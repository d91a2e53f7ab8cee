/*
 * Keeps one mutable DataReport per caller-supplied key in a static concurrent map. Separate
 * setters can fill its click point, hybrid flag and request point at different moments, and a
 * later reader fetches or removes the combined record. Each setter returns null for a null key;
 * otherwise it creates the report on first use and returns the stored instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DataReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataReportRegistry {

    /**
     * ConcurrentHashMap rejects null keys, which is why every setter screens out null before
     * reaching the map.
     */
    private static Map<Object, DataReport> reports = new ConcurrentHashMap<>();

    public static DataReport remove(Object key) {
        return reports.remove(key);
    }

    public static DataReport getReport(Object key) {
        return reports.get(key);
    }

    private static DataReport getOrCreateReport(Object key) {
        if (!reports.containsKey(key)) {
            reports.put(key, new DataReport());
        }
        return reports.get(key);
    }

    public static DataReport setClickPoint(Object key,  String clickPoint) {
        if (key == null) {
            return null;
        }
        DataReport report = getOrCreateReport(key);
        report.clickPoint = clickPoint;
        return report;
    }

    public static DataReport setHybrid(Object key, boolean isHybrid) {
        if (key == null) {
            return null;
        }
        DataReport report = getOrCreateReport(key);
        report.isHybrid = isHybrid;
        return report;
    }

    public static DataReport setRequestPoint(Object key,  String requestPoint) {
        if (key == null) {
            return null;
        }
        DataReport report = getOrCreateReport(key);
        report.requestPoint = requestPoint;
        return report;
    }
}
