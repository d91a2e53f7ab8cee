/*
 * Binds LocationData entities to the shared collect database file, with rebuilds handled by
 * CollectDbHelper.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;

import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.util.ResponseParser;

public class LocationDataDbHelper extends CollectDbHelper<LocationData> {

    public LocationDataDbHelper(Context context, int version) {
        super(context, version, ResponseParser.getDbFilePath(context));
    }
}
