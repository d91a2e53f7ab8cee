/*
 * Discovers IJsBridgeModule implementations declared in the application's manifest meta-data. Each
 * entry whose value is the string JsBridgeModule names a class by its key; that class is loaded by
 * reflection and built with its no-argument constructor. A failure for one entry is logged and
 * skipped, so loadModules returns whatever modules could be built, possibly none.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;

import java.util.ArrayList;
import java.util.List;

public final class JsBridgeModuleManifestParser {

    private static final String TAG = "JsBridgeModuleManifestParser";

    private final Context context;

    public JsBridgeModuleManifestParser(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Throws IllegalArgumentException when the class is missing, and RuntimeException when it
     * cannot be instantiated or does not implement IJsBridgeModule. loadModules catches each of
     * these per entry.
     */
    private static IJsBridgeModule createModule(String className) {
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IJsBridgeModule implementation", e);
        }

        Object module;
        try {
            module = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate IJsBridgeModule implementation for " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate IJsBridgeModule implementation for " + clazz, e);
        }

        if (module instanceof IJsBridgeModule) {
            return (IJsBridgeModule) module;
        } else {
            throw new RuntimeException("Expected instanceof IJsBridgeModule, but found: " + module);
        }
    }



    public List<IJsBridgeModule> loadModules() {
        List<IJsBridgeModule> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, giving an empty list.
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    if ("JsBridgeModule".equals(appInfo.metaData.get(key))) {
                        try {
                            // The key is trimmed, so whitespace around the class name in the
                            // meta-data name is tolerated.
                            modules.add(createModule(key.trim()));
                        } catch (Exception e) {
                            Log.e(TAG, "parse " + e.getMessage());
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "parse " + e.getMessage());
        }
        return modules;
    }
}
