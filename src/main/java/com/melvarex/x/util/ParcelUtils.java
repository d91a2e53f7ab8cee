/*
 * Creates maps with an optional initial capacity and turns Parcelable objects into raw Parcel
 * bytes and back. A capacity of -1 means the map's default constructor is used. Each byte helper
 * obtains a pooled Parcel, uses it once and recycles it before returning, so no Parcel outlives
 * the call.
 */
package com.melvarex.x.util;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.melvarex.x.log.SWLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParcelUtils {
	public static <K, V> Map<K, V> newConcurrentMap(Class<K> k, Class<V> v) {
		return newConcurrentMapWithCapacity(k, v, -1);
	}

	public static <K, V> Map<K, V> newConcurrentMapWithCapacity(Class<K> k, Class<V> v, int capacity) {
		return capacity != -1 ? new ConcurrentHashMap<>(capacity) : new ConcurrentHashMap<>();
	}

    public static <K, V> Map<K, V> newArrayMap(Class<K> k, Class<V> v) {
        return newArrayMapWithCapacity(k, v, -1);
    }

    public static <K, V> Map<K, V> newArrayMapWithCapacity(Class<K> k, Class<V> v, int capacity) {
        Map<K, V> ret = null;
        try {
            // The support-library ArrayMap is tried first; if constructing it throws, the
            // framework ArrayMap (KITKAT and later) and then HashMap are tried, and each failure
            // is logged.
            ret = capacity != -1 ? new ArrayMap<K, V>(capacity) : new ArrayMap<K, V>();
        } catch (final Exception e) {
            SWLog.tag("u").i(e, "tryGetArrayMap fail 1");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    ret = new android.util.ArrayMap<>(capacity);
                } catch (final Exception e2) {
                    SWLog.tag("u").i(e2, "tryGetArrayMap fail 2");
                    ret = new HashMap<>(capacity);
                }
            } else {
                ret = new HashMap<>(capacity);
            }
        }

        return ret;
    }

	public static <T> T fromParcelBytes(byte[] bytes, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end of the data, so it must be rewound to 0
		// or the creator would read nothing.
		parcel.setDataPosition(0);
		T res = creator.createFromParcel(parcel);
		parcel.recycle();
		return res;
	}

	public static byte[] toParcelBytes(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		// Flags 0 writes the object as a plain parcel; marshall then returns every byte written.
		parcelable.writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}
}
