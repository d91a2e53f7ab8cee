/*
 * Reads feature settings from a featureConfigs.json asset into a static map keyed by feature name
 * and answers lookups from that map. Every lookup goes through getConfig, which first calls
 * loadConfigs. That call returns at once after a successful load. If the asset is missing or fails
 * to parse, the loaded flag stays false and the next lookup tries again. getBoolean treats only
 * the value "1" as true. Both typed getters return the caller's default only when the key is
 * absent.
 */
package com.galvonex.config2;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;
import org.apache.commons.io.IOUtils;
import com.galvonex.request.IProguardKeeper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FeatureConfigsManager {

    private static volatile FeatureConfigsManager instance;
    private static Map<String, FeatureConfig> configs = new HashMap<>();
    private static boolean assetsLoaded = false;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static FeatureConfigsManager getInstance() {
        if (instance == null) {
            synchronized (FeatureConfigsManager.class) {
                if (instance == null) {
                    instance = new FeatureConfigsManager();
                }
            }
        }
        return instance;
    }

    private void loadConfigs() {
        if (assetsLoaded) {
            return;
        }
        // Checks the asset listing first, so a missing file makes the method return quietly rather
        // than throwing from open().
        if (!hasConfigFile()) {
            return;
        }
        try {
            // 创建一个新的InputStream
            final InputStream input = MelvenixApplication.getContext().getAssets().open("featureConfigs.json");
            // 读取inputstream得到json字符串
            final String json = IOUtils.toString(input, "utf-8");
            // The TypeToken keeps the generic map type, so each JSON property becomes a
            // FeatureConfig filled from its "description" and "value" members.
            HashMap<String, FeatureConfig> fromJson = new Gson().fromJson(json, new TypeToken<HashMap<String,
                    FeatureConfig>>() {
            }.getType());
            // If the asset holds no JSON value, Gson returns null and putAll throws. The catch
            // below absorbs that, so assetsLoaded stays false.
            configs.putAll(fromJson);

            assetsLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasConfigFile() {
        final AssetManager assets = MelvenixApplication.getContext().getAssets();
        final String fileName = "featureConfigs.json";
        try {
            // Lists only the top level of the assets folder, so the file is found only there.
            String[] list = assets.list("");
            if (list != null) {
                for (String name : list) {
                    if (fileName.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        final FeatureConfig config = getConfig(key);
        if (config != null) {
            // Example: a value of "1" gives true, while "true" or a missing value gives false. The
            // default applies only when the key itself is absent.
            return TextUtils.equals("1", config.value);
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        final FeatureConfig config = getConfig(key);
        if (config != null) {
            // An entry with no "value" member returns null here, not defaultValue.
            return config.value;
        }
        return defaultValue;
    }

    public FeatureConfig getConfig(String key) {
        loadConfigs();
        return configs.get(key);
    }

    /**
     * Fields are filled by Gson from JSON members of the same names.
     */
    public static class FeatureConfig implements IProguardKeeper {
        public String description;
        public String value;

    }
}
