/*
 * Binds WifiItem2 entities to the shared collect database file, with rebuilds handled by
 * CollectDbHelper.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;

import com.melvarex.x.collect.entities.WifiItem2;
import com.melvarex.x.collect.util.ResponseParser;

public class WifiItemDbHelper extends CollectDbHelper<WifiItem2> {

    public WifiItemDbHelper(Context context, int version) {
        super(context, version, ResponseParser.getDbFilePath(context));
    }
}
