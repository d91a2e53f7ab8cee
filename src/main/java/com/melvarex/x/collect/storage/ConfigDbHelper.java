/*
 * Binds Config entities to the shared collect database file, with rebuilds handled by
 * CollectDbHelper.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;

import com.melvarex.x.collect.configs.Config;
import com.melvarex.x.collect.util.ResponseParser;

public class ConfigDbHelper extends CollectDbHelper<Config> {

    public ConfigDbHelper(Context context, int version) {
        super(context, version, ResponseParser.getDbFilePath(context));
    }
}
