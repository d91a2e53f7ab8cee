package com.dornemex.xuntong.lightapp.runtime.sa;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsBridgeModuleManifestParser;

import java.util.List;

/**
 * The app-wide JS bridge setup: the bridge modules named in the manifest meta-data (value
 * "JsBridgeModule"), loaded once and given the application context.
 */
public class LightAppRuntime {

    private static final LightAppRuntime DEFAULT = new LightAppRuntime();

    private List<IJsBridgeModule> modules;

    public static LightAppRuntime getDefault() {
        return DEFAULT;
    }

    public synchronized List<IJsBridgeModule> getModules(Context context) {
        if (modules == null) {
            Context appContext = context.getApplicationContext();
            modules = new JsBridgeModuleManifestParser(appContext).loadModules();
            for (IJsBridgeModule module : modules) {
                module.applyOptions(appContext);
            }
        }
        return modules;
    }
}
