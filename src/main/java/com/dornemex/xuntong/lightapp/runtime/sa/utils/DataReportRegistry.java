package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DataReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one DataReport per key object for the whole process; entries stay until remove is called,
 * so each key holds its report alive.
 */
public class DataReportRegistry {

    private static Map<Object, DataReport> reports = new ConcurrentHashMap<>();

    public static DataReport remove(Object key) {
        return reports.remove(key);
    }

    public static DataReport getReport(Object opposite) {
        return reports.get(opposite);
    }

    /**
     * Check-then-put is not atomic: two threads on a new key may each create a report and one
     * write can land on the discarded instance.
     */
    private static DataReport getOrCreateReport(Object opposite) {
        if (!reports.containsKey(opposite)) {
            reports.put(opposite, new DataReport());
        }
        return reports.get(opposite);
    }

    /**
     * Null keys return null instead of reaching ConcurrentHashMap, which rejects them.
     */
    public static DataReport setClickPoint(Object opposite,  String clickPoint) {
        if (opposite == null) {
            return null;
        }
        DataReport report = getOrCreateReport(opposite);
        report.clickPoint = clickPoint;
        return report;
    }

    public static DataReport setHybrid(Object opposite, boolean isHybrid) {
        if (opposite == null) {
            return null;
        }
        DataReport report = getOrCreateReport(opposite);
        report.isHybrid = isHybrid;
        return report;
    }

    public static DataReport setRequestPoint(Object opposite,  String requestPoint) {
        if (opposite == null) {
            return null;
        }
        DataReport report = getOrCreateReport(opposite);
        report.requestPoint = requestPoint;
        return report;
    }
}
