package com.melvarex.x.bluetoothcollecter.map;

import android.os.Build;

import com.melvarex.x.log.SWLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a map, trying the support ArrayMap first, then the platform ArrayMap on API 19+, and
 * falling back to HashMap.
 */
public class MapCompat {

  public static <K, V> Map<K, V> newMap(Class<K> clK, Class<V> clV) {
    return newMap(clK, clV, -1);
  }

  public static <K, V> Map<K, V> newMap(Class<K> clK, Class<V> clV, int initValue) {
    Map<K, V> map = null;
    try { // 优先使用 support 库的 ArrayMap
      // -1 means no initial capacity was given, so the no-arg constructor is used.
      if (initValue != -1) {
        map = new android.support.v4.util.ArrayMap<>(initValue);
      } else {
        map = new android.support.v4.util.ArrayMap<>();
      }
    } catch (Exception | NoClassDefFoundError e) {
      SWLog.tag("u").i(e, "tryGetArrayMap fail 1");
      // 系统 ArrayMap 需要 API 19 及以上，否则退回 HashMap
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        try {
          map = initValue != -1 ? new android.util.ArrayMap<K, V>(initValue)
              : new android.util.ArrayMap<K, V>();
        } catch (Exception ex) {
          SWLog.tag("u").i(ex, "tryGetArrayMap fail 2");
          map = initValue != -1 ? new HashMap<K, V>(initValue) : new HashMap<K, V>();
        }
      } else {
        map = initValue != -1 ? new HashMap<K, V>(initValue) : new HashMap<K, V>();
      }
    }
    return map;
  }
}
