/*
 * Builds fake Wi-Fi scan results for testing, with no real scan involved. One of seven canned JSON
 * snapshots is chosen at random, and each entry is parsed into a WifiItem2 holding its BSSID,
 * signal strength and SSID. Parse failures are logged through SWLog rather than thrown, so a
 * caller always gets a list back. The list may be partial or empty.
 */
package com.melvarex.x.collect;

import com.melvarex.x.collect.entities.WifiItem2;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static data and one static factory, so it is used without creating an instance.
 */
public class DebugUtils {

    /**
     * Each sample is a JSON object whose "signals" array lists access points with "bssid", "rssi"
     * and "ssid" keys. The "rssi" values are written as quoted negative numbers. Within each
     * sample the entries run from strongest to weakest signal, and this one has 15 entries, from
     * -43 down to -72.
     */
    private static final String DATASIGNALS0 = "{\"signals\": [{\"bssid\": \"70:ba:ef:14:16:33\", \"rssi\": \"-43\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:16:30\", \"rssi\": \"-43\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:16:31\", \"rssi\": \"-43\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:93:93\", \"rssi\": \"-52\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:93:90\", \"rssi\": \"-53\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:16:53\", \"rssi\": \"-58\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:16:50\", \"rssi\": \"-59\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:16:51\", \"rssi\": \"-59\", \"ssid\": \"GTTX\"}, {\"bssid\": \"00:1f:7a:77:0c:51\", \"rssi\": \"-61\", \"ssid\": \"@ffan\"}, {\"bssid\": \"30:fc:68:0f:f7:3b\", \"rssi\": \"-62\", \"ssid\": \"YY-SPORTS\"}, {\"bssid\": \"70:ba:ef:14:1c:11\", \"rssi\": \"-63\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:1c:10\", \"rssi\": \"-66\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:1c:13\", \"rssi\": \"-67\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"00:1f:7a:76:fd:61\", \"rssi\": \"-68\", \"ssid\": \"@ffan\"}, {\"bssid\": \"70:ba:ef:14:57:31\", \"rssi\": \"-72\", \"ssid\": \"GTTX\"}]}";

    /**
     * This sample has 15 entries, from -43 down to -66. It repeats several BSSIDs from sample 0,
     * such as 70:ba:ef:14:93:93, so switching between the two looks like a small move within the
     * same place.
     */
    private static final String DATASIGNALS1 = "{\"signals\": [{\"bssid\": \"70:ba:ef:14:16:33\", \"rssi\": \"-43\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:16:30\", \"rssi\": \"-43\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:16:31\", \"rssi\": \"-43\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:6d:11\", \"rssi\": \"-51\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:93:93\", \"rssi\": \"-52\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:6d:13\", \"rssi\": \"-52\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:93:90\", \"rssi\": \"-53\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:6d:10\", \"rssi\": \"-53\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"00:1f:7a:76:8b:11\", \"rssi\": \"-58\", \"ssid\": \"@ffan\"}, {\"bssid\": \"70:ba:ef:14:16:53\", \"rssi\": \"-58\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:16:50\", \"rssi\": \"-59\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:16:51\", \"rssi\": \"-59\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:1c:11\", \"rssi\": \"-63\", \"ssid\": \"GTTX\"}, {\"bssid\": \"00:1f:7a:77:08:81\", \"rssi\": \"-63\", \"ssid\": \"@ffan\"}, {\"bssid\": \"70:ba:ef:14:b4:d0\", \"rssi\": \"-66\", \"ssid\": \"GTTX_POS\"}]}";

    /**
     * This sample has 15 entries, from -46 down to -60. It still shares some BSSIDs with samples 0
     * and 1 but has a different strongest set.
     */
    private static final String DATASIGNALS2 = "{\"signals\": [{\"bssid\": \"70:ba:ef:14:98:d1\", \"rssi\": \"-46\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:1a:51\", \"rssi\": \"-47\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:1a:53\", \"rssi\": \"-48\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:1a:50\", \"rssi\": \"-49\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"00:1f:7a:77:14:71\", \"rssi\": \"-50\", \"ssid\": \"@ffan\"}, {\"bssid\": \"70:ba:ef:14:93:93\", \"rssi\": \"-52\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:93:90\", \"rssi\": \"-53\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"00:1f:7a:77:16:71\", \"rssi\": \"-55\", \"ssid\": \"@ffan\"}, {\"bssid\": \"70:ba:ef:14:16:53\", \"rssi\": \"-58\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"70:ba:ef:14:16:50\", \"rssi\": \"-59\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:16:51\", \"rssi\": \"-59\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:7d:31\", \"rssi\": \"-60\", \"ssid\": \"GTTX\"}, {\"bssid\": \"70:ba:ef:14:7d:30\", \"rssi\": \"-60\", \"ssid\": \"GTTX_POS\"}, {\"bssid\": \"70:ba:ef:14:7d:33\", \"rssi\": \"-60\", \"ssid\": \"GTTX_NB\"}, {\"bssid\": \"00:1f:7a:76:ff:51\", \"rssi\": \"-60\", \"ssid\": \"@ffan\"}]}";

    /**
     * This sample has 14 entries, from -39 down to -80. Some entries carry an empty "ssid", which
     * the parser keeps as given rather than skipping.
     */
    private static final String DATASIGNALS3 = "{\"signals\": [{\"bssid\": \"e4:8d:8c:4b:17:b3\", \"rssi\": \"-39\", \"ssid\": \"ThePlace\"}, {\"bssid\": \"e6:8d:8c:4b:17:b3\", \"rssi\": \"-39\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e6:8d:8c:4b:17:b4\", \"rssi\": \"-39\", \"ssid\": \"\"}, {\"bssid\": \"0e:18:d6:9d:f3:21\", \"rssi\": \"-62\", \"ssid\": \"HomeNet-1\"}, {\"bssid\": \"0a:18:d6:9d:f3:21\", \"rssi\": \"-63\", \"ssid\": \"HomeNet-2\"}, {\"bssid\": \"e4:8d:8c:6b:90:ff\", \"rssi\": \"-65\", \"ssid\": \"ThePlace\"}, {\"bssid\": \"b0:95:8e:8b:93:5e\", \"rssi\": \"-66\", \"ssid\": \"fengyutaoyuan\"}, {\"bssid\": \"e6:8d:8c:6b:90:ff\", \"rssi\": \"-68\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"f4:83:cd:16:d8:7b\", \"rssi\": \"-68\", \"ssid\": \"jingchengxiaojiangnan\"}, {\"bssid\": \"e6:8d:8c:6b:91:00\", \"rssi\": \"-69\", \"ssid\": \"\"}, {\"bssid\": \"f4:83:cd:37:bb:1b\", \"rssi\": \"-71\", \"ssid\": \"Power\"}, {\"bssid\": \"fc:d7:33:e6:ee:b2\", \"rssi\": \"-73\", \"ssid\": \"GANGES\"}, {\"bssid\": \"8c:a6:df:4f:f8:96\", \"rssi\": \"-75\", \"ssid\": \"Mango Mee\"}, {\"bssid\": \"d0:5b:a8:8e:8b:25\", \"rssi\": \"-80\", \"ssid\": \"MF910S_8E8B25\"}]}";

    /**
     * This sample has 13 entries, from -45 down to -78. BSSID b0:95:8e:8b:93:5e also appears in
     * sample 3, at -68 here against -66 there.
     */
    private static final String DATASIGNALS4 = "{\"signals\": [{\"bssid\": \"d4:ca:6d:c6:16:ae\", \"rssi\": \"-45\", \"ssid\": \"ThePlace\"}, {\"bssid\": \"d6:ca:6d:c6:16:af\", \"rssi\": \"-45\", \"ssid\": \"\"}, {\"bssid\": \"f4:83:cd:38:a0:d3\", \"rssi\": \"-47\", \"ssid\": \"OMNILAND\"}, {\"bssid\": \"30:fc:68:d5:c1:bf\", \"rssi\": \"-57\", \"ssid\": \"ligojuice\"}, {\"bssid\": \"0a:18:d6:2d:17:16\", \"rssi\": \"-61\", \"ssid\": \"HomeNet-2\"}, {\"bssid\": \"0e:18:d6:2d:17:16\", \"rssi\": \"-65\", \"ssid\": \"HomeNet-1\"}, {\"bssid\": \"e6:8d:8c:4b:17:ae\", \"rssi\": \"-65\", \"ssid\": \"\"}, {\"bssid\": \"88:25:93:c7:6e:ba\", \"rssi\": \"-67\", \"ssid\": \"HomeNet-3\"}, {\"bssid\": \"b0:95:8e:8b:93:5e\", \"rssi\": \"-68\", \"ssid\": \"fengyutaoyuan\"}, {\"bssid\": \"b0:95:8e:8c:c0:7f\", \"rssi\": \"-72\", \"ssid\": \"HomeNet-4\"}, {\"bssid\": \"c8:3a:35:49:d5:59\", \"rssi\": \"-76\", \"ssid\": \"HomeNet-5\"}, {\"bssid\": \"f4:83:cd:c0:2d:59\", \"rssi\": \"-78\", \"ssid\": \"UMANTO HOME\"}, {\"bssid\": \"00:0e:10:20:71:ac\", \"rssi\": \"-78\", \"ssid\": \"NetShare\"}]}";

    private static final String DATASIGNALS5 = "{\"signals\": [{\"bssid\": \"8c:a6:df:c4:ef:54\", \"rssi\": \"-56\", \"ssid\": \"laxiaobang_SMTJ\"}, {\"bssid\": \"f4:83:cd:9a:cc:c2\", \"rssi\": \"-62\", \"ssid\": \"HHT\"}, {\"bssid\": \"b0:95:8e:33:19:be\", \"rssi\": \"-64\", \"ssid\": \"Cresco\\u51b0\\u6dc7\\u6dcb\"}, {\"bssid\": \"28:6c:07:52:55:d3\", \"rssi\": \"-66\", \"ssid\": \"laxiaobang_SMTJ1\"}, {\"bssid\": \"88:25:93:be:3c:71\", \"rssi\": \"-66\", \"ssid\": \"WX-zaihuangbao\"}, {\"bssid\": \"04:5f:a7:4f:94:fc\", \"rssi\": \"-67\", \"ssid\": \"KLNM\"}, {\"bssid\": \"14:75:90:18:22:24\", \"rssi\": \"-68\", \"ssid\": \"TP-LINK_9FA0\"}, {\"bssid\": \"88:25:93:be:45:93\", \"rssi\": \"-69\", \"ssid\": \"WX-zaihuangbao\"}, {\"bssid\": \"88:25:93:c9:7c:82\", \"rssi\": \"-70\", \"ssid\": \"YiDe\"}, {\"bssid\": \"e6:8d:8c:72:b1:66\", \"rssi\": \"-70\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e4:8d:8c:72:b1:66\", \"rssi\": \"-71\", \"ssid\": \"ThePlace\"}, {\"bssid\": \"e6:8d:8c:72:b1:67\", \"rssi\": \"-72\", \"ssid\": \"\"}, {\"bssid\": \"64:a6:51:4a:bd:36\", \"rssi\": \"-73\", \"ssid\": \"Huawei wQ\"}, {\"bssid\": \"f4:83:cd:a7:09:10\", \"rssi\": \"-75\", \"ssid\": \"work\"}, {\"bssid\": \"f4:83:cd:af:1c:87\", \"rssi\": \"-76\", \"ssid\": \"TP-LINK_1C87\"}]}";

    /**
     * This sample has 15 entries, from -53 down to -66. Many of them share an SSID or have an
     * empty one while differing in BSSID.
     */
    private static final String DATASIGNALS6 = "{\"signals\": [{\"bssid\": \"e4:8d:8c:6b:8a:57\", \"rssi\": \"-53\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e6:8d:8c:6b:8a:57\", \"rssi\": \"-53\", \"ssid\": \"\"}, {\"bssid\": \"74:67:f7:32:3f:d0\", \"rssi\": \"-55\", \"ssid\": \"\"}, {\"bssid\": \"e4:8d:8c:6b:8a:6c\", \"rssi\": \"-56\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e4:8d:8c:72:ab:93\", \"rssi\": \"-61\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e6:8d:8c:72:ab:93\", \"rssi\": \"-62\", \"ssid\": \"\"}, {\"bssid\": \"e4:8d:8c:72:b2:8c\", \"rssi\": \"-63\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e4:8d:8c:72:ab:ab\", \"rssi\": \"-63\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e6:8d:8c:72:b2:8c\", \"rssi\": \"-63\", \"ssid\": \"\"}, {\"bssid\": \"e4:8d:8c:72:ab:a5\", \"rssi\": \"-64\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e6:8d:8c:72:ab:ab\", \"rssi\": \"-64\", \"ssid\": \"\"}, {\"bssid\": \"50:fa:84:11:7d:5b\", \"rssi\": \"-65\", \"ssid\": \"Caesar\"}, {\"bssid\": \"e4:8d:8c:72:ab:00\", \"rssi\": \"-65\", \"ssid\": \"ThePlace-2G\"}, {\"bssid\": \"e6:8d:8c:72:ab:00\", \"rssi\": \"-65\", \"ssid\": \"\"}, {\"bssid\": \"38:22:d6:d9:2c:70\", \"rssi\": \"-66\", \"ssid\": \"ChinaNet\"}]}";

    /**
     * The array's length sets the range of the random pick in mockResults. A new sample string has
     * to be added here too, or it can never be chosen.
     */
    private static final String[] DATASIGNALS = new String[]{
            DATASIGNALS0,
            DATASIGNALS1,
            DATASIGNALS2,
            DATASIGNALS3,
            DATASIGNALS4,
            DATASIGNALS5,
            DATASIGNALS6
    };

    /**
     * Returns a new mutable list on every call, in the same order as the chosen sample's array.
     * Each call may return a different sample, because the choice is random and not remembered
     * between calls.
     */
    public static List<WifiItem2> mockResults() {
        // A fresh unseeded Random gives an index from 0 to length minus 1, here 0 to 6. With seven
        // samples, a result of 4 selects DATASIGNALS4.
        int n = new Random().nextInt(DATASIGNALS.length);
        String s = DATASIGNALS[n];
        List<WifiItem2> res = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(s);
            // If the "signals" key is missing, this throws, and the outer catch returns the list
            // while it is still empty.
            JSONArray signals = obj.getJSONArray("signals");
            for (int i = 0; i < signals.length(); i++) {
                // The per-entry try means one malformed entry is logged and skipped while the rest
                // are still read. A sample with one bad item out of 15 would yield 14 results.
                try {
                    JSONObject item = signals.getJSONObject(i);
                    String bssid = item.getString("bssid");
                    // org.json's getInt converts a numeric string, so the quoted "-43" becomes the
                    // int -43. A value that is not numeric throws JSONException and drops only
                    // this entry.
                    int rssi = item.getInt("rssi");
                    String ssid = item.getString("ssid");
                    WifiItem2 wifi = new WifiItem2();
                    wifi.setBssid(bssid);
                    wifi.setRssi(rssi);
                    wifi.setSsid(ssid);
                    // The entry is added only after all three fields are read, so no half-filled
                    // WifiItem2 ever reaches the list.
                    res.add(wifi);
                } catch (JSONException e1) {
                    // This logs under the "e" tag as a warning, not an error, and the loop goes on
                    // with the next index.
                    SWLog.tag("e").w(e1, "mockResults fail 1");
                }
            }
        } catch (Exception e) {
            // This catches any Exception, including a JSONException from the constructor or
            // getJSONArray and anything the inner JSONException catch does not cover. Entries
            // added before the failure stay in the returned list.
            SWLog.tag("e").w(e, "mockResults fail 2");
        }
        // The result is never null. It is empty only when parsing fails before any entry has been
        // added.
        return res;
    }
}
