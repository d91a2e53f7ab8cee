/*
 * Binds LocationResult entities to the shared collect database file, with rebuilds handled by
 * CollectDbHelper.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;

import com.melvarex.x.collect.entities.LocationResult;
import com.melvarex.x.collect.util.ResponseParser;

public class LocationResultDbHelper extends CollectDbHelper<LocationResult> {
    public LocationResultDbHelper(Context context, int version) {
        super(context, version, ResponseParser.getDbFilePath(context));
    }
}
