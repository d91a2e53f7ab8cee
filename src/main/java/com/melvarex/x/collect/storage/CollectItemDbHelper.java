/*
 * Binds CollectItem rows (table HC) to the shared collect database file, with rebuilds handled by
 * CollectDbHelper.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;

import com.melvarex.x.collect.model.CollectItem;
import com.melvarex.x.collect.util.ResponseParser;

public class CollectItemDbHelper extends CollectDbHelper<CollectItem> {

    public CollectItemDbHelper(Context context, int version) {
        super(context, version, ResponseParser.getDbFilePath(context));
    }
}
