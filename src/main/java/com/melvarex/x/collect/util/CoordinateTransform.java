/*
 * Converts coordinates between WGS84, GCJ02 and BD09, and measures great-circle distance in
 * metres. The WGS84/GCJ02 pair computes offsets with transformLat and transformLon at the point
 * taken relative to (105, 35), scales them to degrees with the ellipsoid radii at that latitude,
 * and then adds or subtracts them. Points outside the outOfChina box are returned unchanged by
 * that pair. BD09 conversions perturb the polar radius and angle slightly and add a fixed shift.
 * The WGS84/BD09 methods chain through GCJ02. Conversions take and return longitude first, while
 * distance takes latitude first.
 */
package com.melvarex.x.collect.util;

public class CoordinateTransform {

    /**
     * Pi scaled by 3000/180, used as the angle factor inside the BD09 sine and cosine terms.
     */
    private static double X_PI = Math.PI * 3000.0 / 180.0;
    private static double PI = 3.1415926535897932384626;   // 圆周率
    private static double SEMI_MAJOR_AXIS = 6378245.0;     // 椭圆的长半轴
    private static double ECCENTRICITY_SQ = 0.00669342162296594323; // 偏心率平方
    /**
     * Mean Earth radius in kilometres for distance, which turns the result into metres.
     */
    private static double EARTH_RADIUS_KM = 6371.393;

    // 角度转换为弧度
    private static double degToRad(double degrees){
        return degrees * PI / 180;
    }

    // 纬度转换
    public static double transformLat(double lon, double lat) {
        // Gives a latitude offset in the formula's own units, before the GCJ02 conversions scale
        // it to degrees. Callers pass arguments already shifted by -105 and -35.
        double ret = -100.0 + 2.0 * lon + 3.0 * lat + 0.2 * lat * lat + 0.1 * lon * lat + 0.2 * Math.sqrt(Math.abs(lon));
        ret += (20.0 * Math.sin(6.0 * lon * PI) + 20.0 * Math.sin(2.0 * lon * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * PI) + 40.0 * Math.sin(lat / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * PI) + 320 * Math.sin(lat * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }


    /**
     * 距离
     * @param sLat1 纬度1
     * @param sLon1 经度1
     * @param sLat2 纬度2
     * @param sLon2 经度2
     * @return 单位米
     */
    public static double distance(double sLat1, double sLon1, double sLat2, double sLon2) {
        // 距离 （单位km）
        double R = EARTH_RADIUS_KM;
        // 将角度转换为弧度
        double mRadLon1 = degToRad(sLon1);
        double mRadLon2 = degToRad(sLon2);
        double mRadLat1 = degToRad(sLat1);
        double mRadLat2 = degToRad(sLat2);
        // 经度差
        double vD = mRadLon1 - mRadLon2;
        // 纬度差
        double hD = mRadLat1 - mRadLat2;

        // 计算距离
        double h = Math.pow(Math.sin(hD / 2), 2) + Math.cos(mRadLat1) * Math.cos(mRadLat2) * Math.pow(Math.sin(vD / 2), 2);
        // Haversine: h is the squared half-chord, and 2·asin(√h) is the central angle. Multiplying
        // by R in km and by 1000 gives metres, rounded to a whole number. For example, two points
        // 0.001° of latitude apart on one meridian give 6371.393·0.001·π/180 km ≈ 111.2 m, which
        // rounds to 111.
        double mDistance = Math.round(2 * R * Math.asin(Math.sqrt(Math.abs(h))) * 1000);
        return mDistance;
    }

    // 判断是否在国内，不在国内则不做偏移
    public static boolean outOfChina(double lon, double lat) {
        // A rectangle, not a border. For example, (116.4, 39.9) is inside and gets offset, while
        // any longitude below 72.004 or latitude above 55.8271 is returned unchanged.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * WGS84->GCJ02（国测局字符)
     * @param lon 经度
     * @param lat 纬度
     * @return
     */
    public static double[] wgs84ToGcj02(double lon, double lat) {
        // 判断是否为国内经纬度
        if (outOfChina(lon, lat)) {
            return new double[]{lon, lat};
        }
        double mg_x, mg_y;
        // Both offsets are taken at the point relative to longitude 105 and latitude 35, so
        // (116.4, 39.9) is evaluated at (11.4, 4.9).
        double dlat = transformLat(lon - 105.0, lat - 35.0);
        double dlng = transformLon(lon - 105.0, lat - 35.0);
        double radlat = lat / 180.0 * PI;
        double magic = Math.sin(radlat);
        // magic becomes 1 - e²·sin²(lat). Together with sqrtmagic it gives the meridian radius
        // a(1-e²)/magic^1.5 and the radius a/√magic used in the next two lines.
        magic = 1 - ECCENTRICITY_SQ * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        // Dividing by radius·π/180 turns each offset into degrees. Latitude uses the meridian
        // radius, and longitude uses the parallel radius a·cos(lat)/√magic.
        dlat = (dlat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtmagic) * PI);
        dlng = (dlng * 180.0) / (SEMI_MAJOR_AXIS / sqrtmagic * Math.cos(radlat) * PI);
        // The GCJ02 result is the input plus the offset, returned longitude first.
        mg_y = lat + dlat;
        mg_x = lon + dlng;
        return new double[]{mg_x, mg_y};
    }

    // 经度转换
    public static double transformLon(double lon, double lat) {
        double ret = 300.0 + lon + 2.0 * lat + 0.1 * lon * lon + 0.1 * lon * lat + 0.1 * Math.sqrt(Math.abs(lon));
        ret += (20.0 * Math.sin(6.0 * lon * PI) + 20.0 * Math.sin(2.0 * lon * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * PI) + 40.0 * Math.sin(lon / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lon / 12.0 * PI) + 300.0 * Math.sin(lon / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * GCJ02->WGS84
     * @param lon 经度
     * @param lat 纬度
     * @return
     */
    public static double[] gcj02ToWgs84(double lon, double lat) {
        // 判断是否为国内经纬度
        if (outOfChina(lon, lat)) {
            return new double[]{lon, lat};
        }
        double mg_x, mg_y;
        // The offset is evaluated at the given GCJ02 point, not at the WGS84 point being sought,
        // so a round trip through wgs84ToGcj02 lands close to, but not exactly on, the start.
        double dlat = transformLat(lon - 105.0, lat - 35.0);
        double dlng = transformLon(lon - 105.0, lat - 35.0);
        double radlat = lat / 180.0 * PI;
        double magic = Math.sin(radlat);
        magic = 1 - ECCENTRICITY_SQ * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtmagic) * PI);
        dlng = (dlng * 180.0) / (SEMI_MAJOR_AXIS / sqrtmagic * Math.cos(radlat) * PI);
        // 2·lon - (lon + dlng) equals lon - dlng, so the forward offset is subtracted instead of
        // added.
        mg_x = 2 * lon - (lon + dlng);
        mg_y = 2 * lat - (lat + dlat);
        return new double[]{mg_x, mg_y};
    }

    /**
     * GCJ02->BD09（百度字符坐标)
     * @param lon 经度
     * @param lat 纬度
     * @return
     */
    public static double[] gcj02ToBd09(double lon, double lat) {
        double mg_x, mg_y;
        // z is the distance from the origin plus 0.00002·sin(lat·X_PI), and theta is the polar
        // angle plus 0.000003·cos(lon·X_PI). There is no outOfChina check, so every input is
        // shifted.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // After x and y are rebuilt from z and theta, fixed shifts of 0.0065 in longitude and
        // 0.006 in latitude are added. bd09ToGcj02 removes these first.
        mg_x = z * Math.cos(theta) + 0.0065;
        mg_y = z * Math.sin(theta) + 0.006;
        return new double[]{mg_x, mg_y};
    }

    /**
     * BD09-->GCJ02（百度字符->国测局字符）
     * @param lon 经度
     * @param lat 纬度
     * @return
     */
    public static double[] bd09ToGcj02(double lon, double lat) {
        // Undoes gcj02ToBd09 in reverse order: first the constant shifts come off, then the small
        // radius and angle terms are subtracted, evaluated at the shifted point.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lon, gg_lat};
    }

    /**
     * WGS84->BD09（百度字符坐标 世界标准->国内百度）
     * @param lon 经度
     * @param lat 纬度
     * @return
     */
    public static double[] wgs84ToBd09(double lon, double lat) {
        // Chains through GCJ02, so a point outside the outOfChina box skips the GCJ02 offset but
        // still gets the BD09 shift.
        double[] gcj = wgs84ToGcj02(lon, lat);
        double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
        return new double[]{bd[0], bd[1]};
    }

    /**
     * BD09->WGS84（百度字符->世界标准：国内百度->世界标准）
     * @param lon 经度
     * @param lat 纬度
     * @return
     */
    public static double[] bd09ToWgs84(double lon, double lat) {
        // The reverse chain applies outOfChina to the intermediate GCJ02 point, not to the BD09
        // input.
        double[] gcj = bd09ToGcj02(lon, lat);
        double[] wgs = gcj02ToWgs84(gcj[0], gcj[1]);
        return new double[]{wgs[0], wgs[1]};
    }
}
