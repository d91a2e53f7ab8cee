/*
 * Binds LogEntity to the second database file from ResponseParser.getSecondDbFilePath. This helper
 * is not in any of CollectDbHelper's rebuild lists.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;

import com.melvarex.x.collect.entities.LogEntity;
import com.melvarex.x.collect.util.ResponseParser;

public class LogEntityDbHelper extends CollectDbHelper<LogEntity> {
    public LogEntityDbHelper(Context context, int version) {
        super(context, version, ResponseParser.getSecondDbFilePath(context));
    }
}
