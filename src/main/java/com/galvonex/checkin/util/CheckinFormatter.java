package com.galvonex.checkin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.networksdk.ServerClock;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到的状态判断与签到记录列表的整理。
 * <p>
 * 记录类型（DASignFinalData.type）：0 未签到占位，1–7 签到记录（即服务端的 clockInType），8 "展开全部"行。
 */
public class CheckinFormatter {
    private static final int TYPE_PLACEHOLDER = 0;
    private static final int TYPE_EXPAND = 8;

    // ---------------------------------------------------------------- 状态

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isOnline();
    }

    /**
     * 补传离线签到需要网络
     */
    public static boolean isUploadAllowed() {
        return isOnline();
    }

    /**
     * 系统定位服务（GPS 或网络定位）是否开启
     */
    public static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) MelvenixApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 团队是否开启签到
     */
    public static boolean isAttendEnabled() {
        return TeamConfig.getAttendanceDarkSwitch() == 1;
    }

    /**
     * 团队是否使用新的打卡规则（按打卡点显示）
     */
    public static boolean isNewAttendMode() {
        return TeamConfig.getAttendanceNew() == 1;
    }

    /**
     * 综合模式下是否允许删除签到记录
     */
    public static boolean isCompositeEnabled() {
        return TeamConfig.getEnableDelSignRecord() == 1;
    }

    /**
     * 签到配置或签到被判定无效：下次进入首页时重新拉取签到数据，并立即刷新
     */
    public static void checkAttendState(DailyAttendHomePageActivity activity) {
        DefaultLogo.setSignListDirty(true);
        if (activity != null && !activity.isFinishing()) {
            activity.reloadData();
        }
    }

    // ---------------------------------------------------------------- Wi-Fi

    public static WifiInfo getWifiInfo() {
        WifiManager wm = (WifiManager) MelvenixApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * 去掉引号；未知 SSID 为空串
     */
    public static String getSsid(WifiInfo wifiInfo) {
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return "<unknown ssid>".equals(ssid) ? "" : ssid;
    }

    public static String getBssid(WifiInfo wifiInfo) {
        String bssid = wifiInfo == null ? null : wifiInfo.getBSSID();
        return bssid == null || "02:00:00:00:00:00".equals(bssid) ? "" : bssid;
    }

    public static String getWifiName() {
        return getSsid(getWifiInfo());
    }

    public static String getCurrentWifiName() {
        return getWifiName();
    }

    // ---------------------------------------------------------------- 位置与时间

    /**
     * @return 所在（距中心不超过范围）的第一个 GPS 签到点的位置，不在任何签到点内时为 -1
     */
    public static int findGpsSetIndex(double latitude, double longitude, List<DGpsAttendSetsBean> sets) {
        if (sets == null || (latitude == 0 && longitude == 0)) {
            return -1;
        }
        float[] distance = new float[1];
        for (int i = 0; i < sets.size(); i++) {
            DGpsAttendSetsBean set = sets.get(i);
            Location.distanceBetween(latitude, longitude, set.getLat(), set.getLng(), distance);
            if (distance[0] <= set.getOffset()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "HH:mm" 转为服务端今天该时刻的毫秒数；格式不对时为 -1
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time) || !time.contains(":")) {
            return -1;
        }
        try {
            String[] parts = time.trim().split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ServerClock.getInstance().getServerTime());
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean isDifferentDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)
                || c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 记录时间早于服务端今天零点即为昨日签到（跨天班次）
     */
    public static boolean computeYesterdaySign(DASignFinalData record, long serverTime) {
        if (record.getlTime() <= 0) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(serverTime);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return record.getlTime() < today.getTimeInMillis();
    }

    /**
     * 离线补传时本地照片已不存在时用的替代照片（一张白色小图，首次使用时生成）
     */
    public static String getFallbackPhotoPath() {
        File file = new File(MelvenixApplication.getContext().getCacheDir(), "checkin_fallback.jpg");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.WHITE);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception ignored) {
                // 返回的路径不存在时上传会失败，离线记录留待下次
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }

    // ---------------------------------------------------------------- 提示

    public static void showLocationHint(Activity activity) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage("位置信息已过期，请重新定位后再签到")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showSignTip(Activity activity) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage("本次签到未被接受，请稍后重试或联系管理员")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * 长按记录时显示的详细地址
     */
    public static String getPopupText(DASignFinalData item) {
        if (item == null) return null;
        return TextUtils.isEmpty(item.getFeatureDetail()) ? item.getFeature() : item.getFeatureDetail();
    }

    public static void showPopup(Context context, View anchor, String content) {
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC000000);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public static String formatPointTitle(String name) {
        return name == null ? "" : name;
    }

    /**
     * 占位记录的说明：未到时间或未签到
     */
    public static String formatDesc(DASignFinalData data) {
        if (data.isNoWork()) {
            return "今日休息";
        }
        return TextUtils.isEmpty(data.getFeature()) ? "未签到" : data.getFeature();
    }

    /**
     * 签到记录的分享链接
     */
    public static String buildShareText(String recordId) {
        return UrlUtils.buildUrl("attendance/clockin/share?recordId=" + (recordId == null ? "" : recordId));
    }

    public static <T extends DASignFinalData> void shareRecord(Activity activity, T record, String url) {
        String text = (TextUtils.isEmpty(record.getTime()) ? "" : record.getTime() + " ")
                + (TextUtils.isEmpty(record.getFeature()) ? "" : record.getFeature() + " ") + url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    // ---------------------------------------------------------------- 记录转换

    public static boolean isEmptyRecords(List<DASignFinalData> records) {
        return records == null || records.isEmpty();
    }

    private static String formatClock(long time) {
        return time > 0 ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time)) : null;
    }

    private static DASignFinalData toRecord(DAttendNetBean sign) {
        DASignFinalData record = new DASignFinalData();
        record.setRecordId(sign.getRecordId());
        record.setRemoveRecordId(sign.getRemoveRecordId());
        record.setlTime(sign.getTime());
        record.setTime(formatClock(sign.getTime()));
        record.setType(sign.getClockInType());
        record.setFeature(sign.getFeature());
        record.setFeatureDetail(sign.getFeatureDetail());
        record.setPhotoIds(sign.getPhotoIds());
        record.setPointId(sign.getPointId());
        record.setPointIndex(sign.getPointIndex());
        record.setPointType(sign.getPointType());
        return record;
    }

    /**
     * 签到成功的返回转为一条记录，并带上所属打卡点的名称
     */
    public static DASignFinalData toSignFinalData(DAttendNetWrapBean result, int mode, List<PointBean> points) {
        DASignFinalData record = result != null && result.getData() != null ? toRecord(result.getData()) : new DASignFinalData();
        bindPointToRecord(record, findPointById(record.getPointId(), points));
        record.setComposite(mode == 1);
        return record;
    }

    /**
     * 服务端的签到记录转为显示记录
     */
    public static List<DASignFinalData> mergeSigns(List<PointBean> points, List<DAttendNetBean> signs) {
        List<DASignFinalData> records = new ArrayList<>();
        if (signs != null) {
            for (DAttendNetBean sign : signs) {
                DASignFinalData record = toRecord(sign);
                bindPointToRecord(record, findPointById(record.getPointId(), points));
                records.add(record);
            }
        }
        return records;
    }

    /**
     * 本地保存的记录配上打卡点
     */
    public static List<DASignFinalData> mergeLocalSigns(List<PointBean> points, List<DASignFinalData> signed, int mode) {
        List<DASignFinalData> records = new ArrayList<>();
        if (signed != null) {
            for (DASignFinalData record : signed) {
                bindPointToRecord(record, findPointById(record.getPointId(), points));
                record.setComposite(mode == 1);
                records.add(record);
            }
        }
        return records;
    }

    /**
     * 只留下属于给定打卡点的记录；没有打卡点时全部保留
     */
    public static List<DASignFinalData> filterSignsByPoints(List<DASignFinalData> records, List<PointBean> points) {
        if (records == null || points == null || points.isEmpty()) {
            return records;
        }
        List<DASignFinalData> result = new ArrayList<>();
        for (DASignFinalData record : records) {
            if (findPointById(record.getPointId(), points) != null) {
                result.add(record);
            }
        }
        return result;
    }

    public static PointBean findPointById(String pointId, List<PointBean> points) {
        if (points != null && pointId != null) {
            for (PointBean point : points) {
                if (TextUtils.equals(pointId, point.getPointId())) {
                    return point;
                }
            }
        }
        return null;
    }

    public static void bindPointToRecord(DASignFinalData record, PointBean point) {
        if (point != null) {
            copyPointToRecord(point, record);
        }
    }

    public static void copyPointToRecord(PointBean point, DASignFinalData record) {
        record.setPointId(point.getPointId());
        record.setPointIndex(point.getPointIndex());
        record.setPointType(point.getPointType());
        record.setName(point.getPointDesc());
    }

    /**
     * 按签到时间升序
     */
    public static void sortRecords(List<DASignFinalData> records) {
        Collections.sort(records, new Comparator<DASignFinalData>() {
            @Override
            public int compare(DASignFinalData a, DASignFinalData b) {
                return a.getlTime() < b.getlTime() ? -1 : (a.getlTime() == b.getlTime() ? 0 : 1);
            }
        });
    }

    /**
     * 按签到时间降序，最新的在最上面；占位记录在最后
     */
    public static void sortRecordsForDisplay(List<DASignFinalData> records) {
        Collections.sort(records, new Comparator<DASignFinalData>() {
            @Override
            public int compare(DASignFinalData a, DASignFinalData b) {
                return a.getlTime() > b.getlTime() ? -1 : (a.getlTime() == b.getlTime() ? 0 : 1);
            }
        });
    }

    public static void addPlaceholderRecord(List<DASignFinalData> records, String desc) {
        DASignFinalData placeholder = new DASignFinalData();
        placeholder.setType(TYPE_PLACEHOLDER);
        placeholder.setName(desc);
        records.add(placeholder);
    }

    public static void addNoSignPlaceholder(List<DASignFinalData> records, PointBean point, boolean isRest) {
        DASignFinalData placeholder = new DASignFinalData();
        placeholder.setType(TYPE_PLACEHOLDER);
        placeholder.setComposite(true);
        if (point != null) {
            copyPointToRecord(point, placeholder);
        }
        placeholder.setNoWork(isRest);
        records.add(placeholder);
    }

    // ---------------------------------------------------------------- 打卡点模式的列表

    /**
     * 按打卡点整理显示列表：每个打卡点最前一条带打卡点标题；一个打卡点有多条记录时，未展开只显示最新一条
     * （可展开），没有记录的打卡点显示占位。有折叠的记录且未"展开全部"时末尾加一行"展开全部"。
     *
     * @param highlightNewest 刚新增了签到，最新的一条高亮
     */
    public static List<DASignFinalData> buildSignList(List<DASignFinalData> signs, List<PointBean> points,
                                                      SparseBooleanArray expanded, boolean showAll, boolean highlightNewest) {
        Map<Integer, List<DASignFinalData>> byPoint = new LinkedHashMap<>();
        if (points != null) {
            for (PointBean point : points) {
                if (!byPoint.containsKey(point.getPointIndex())) {
                    byPoint.put(point.getPointIndex(), new ArrayList<DASignFinalData>());
                }
            }
        }
        DASignFinalData newest = null;
        if (signs != null) {
            for (DASignFinalData sign : signs) {
                if (sign.getType() == TYPE_PLACEHOLDER || sign.getType() == TYPE_EXPAND) continue;
                List<DASignFinalData> list = byPoint.get(sign.getPointIndex());
                if (list == null) {
                    list = new ArrayList<>();
                    byPoint.put(sign.getPointIndex(), list);
                }
                list.add(sign);
                if (newest == null || sign.getlTime() > newest.getlTime()) newest = sign;
            }
        }
        List<DASignFinalData> result = new ArrayList<>();
        boolean hidden = false;
        for (Map.Entry<Integer, List<DASignFinalData>> entry : byPoint.entrySet()) {
            List<DASignFinalData> list = entry.getValue();
            if (list.isEmpty()) {
                DASignFinalData placeholder = new DASignFinalData();
                placeholder.setType(TYPE_PLACEHOLDER);
                placeholder.setPointTitle(true);
                bindPointToRecord(placeholder, findPointByIndex(entry.getKey(), points));
                result.add(placeholder);
                continue;
            }
            sortRecords(list);
            boolean open = showAll || (expanded != null && expanded.get(entry.getKey()));
            List<DASignFinalData> shown = open ? list : list.subList(list.size() - 1, list.size());
            hidden |= shown.size() < list.size();
            for (int i = 0; i < shown.size(); i++) {
                DASignFinalData record = shown.get(i);
                record.setPointTitle(i == 0);
                record.setCanExpand(!open && list.size() > 1);
                record.setHighLight(highlightNewest && record == newest);
                result.add(record);
            }
        }
        if (hidden && !showAll) {
            DASignFinalData expandRow = new DASignFinalData();
            expandRow.setType(TYPE_EXPAND);
            result.add(expandRow);
        }
        return result;
    }

    private static PointBean findPointByIndex(int index, List<PointBean> points) {
        if (points != null) {
            for (PointBean point : points) {
                if (point.getPointIndex() == index) return point;
            }
        }
        return null;
    }

    /**
     * 新记录的打卡点不在当前打卡点中时，需要从服务端刷新
     */
    public static boolean needsRefresh(DASignFinalData sign, List<PointBean> points) {
        return points != null && !points.isEmpty() && findPointById(sign.getPointId(), points) == null;
    }

    /**
     * 把新记录加入 signs（同 recordId 或被它替换的记录先去掉），返回重新整理后的显示列表
     */
    public static List<DASignFinalData> insertSign(List<DASignFinalData> signs, List<PointBean> points, DASignFinalData sign,
                                                   SparseBooleanArray expanded, boolean showAll) {
        removeReplaced(signs, sign, sign.getRemoveRecordId());
        signs.add(sign);
        return buildSignList(signs, points, expanded, showAll, true);
    }

    /**
     * 综合模式：mark 为被替换的记录 id。返回按时间排好的新列表
     */
    public static List<DASignFinalData> insertSignWithMark(List<DASignFinalData> signs, String mark, DASignFinalData sign,
                                                           List<PointBean> points) {
        List<DASignFinalData> result = new ArrayList<>(signs);
        removeReplaced(result, sign, mark);
        bindPointToRecord(sign, findPointById(sign.getPointId(), points));
        result.add(sign);
        sortRecords(result);
        return result;
    }

    /**
     * 占位模式：在现有记录后加上新记录，最新的在最上面
     */
    public static List<DASignFinalData> appendSign(List<DASignFinalData> signs, DASignFinalData sign) {
        List<DASignFinalData> result = new ArrayList<>();
        for (DASignFinalData record : signs) {
            if (record.getType() != TYPE_PLACEHOLDER) result.add(record);
        }
        result.add(sign);
        sortRecordsForDisplay(result);
        return result;
    }

    /**
     * 用同 recordId 的新记录替换旧记录
     */
    public static List<DASignFinalData> replaceSign(List<DASignFinalData> signs, DASignFinalData sign, List<PointBean> points) {
        List<DASignFinalData> result = new ArrayList<>(signs);
        for (int i = 0; i < result.size(); i++) {
            if (TextUtils.equals(result.get(i).getRecordId(), sign.getRecordId())) {
                bindPointToRecord(sign, findPointById(sign.getPointId(), points));
                result.set(i, sign);
                break;
            }
        }
        return result;
    }

    private static void removeReplaced(List<DASignFinalData> signs, DASignFinalData sign, String removeId) {
        for (int i = signs.size() - 1; i >= 0; i--) {
            String id = signs.get(i).getRecordId();
            if (id != null && (id.equals(sign.getRecordId()) || id.equals(removeId))) {
                signs.remove(i);
            }
        }
    }
}
