/*
 * Binds CollectData entities to the database file from ResponseParser.getDbFilePath, and uses
 * CollectDbHelper's shared upgrade and downgrade rebuilds.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;

import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.util.ResponseParser;

public class CollectDataDbHelper extends CollectDbHelper<CollectData> {

    public CollectDataDbHelper(Context context, int version) {
        super(context, version, ResponseParser.getDbFilePath(context));
    }
}
