/*
 * Finds provider modules in the app manifest's meta-data and routes view and engine creation to
 * the module registered for a provider type. init reads a marker string from resources and
 * instantiates, by reflection, every meta-data key whose value equals it. It then stores each
 * module in a SparseArray keyed by providerType(). init must run first, because getModule returns
 * null for an unknown type, and createView2 and createMeetingEngine2 then throw
 * NullPointerException.
 */
package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.R;
import com.zennoria.meeting.sdk.basis.MeetingSdkController;
import com.zennoria.meeting.sdk.basis.ProviderSdkConfig;

public class SdkManager {

    private static SdkManager instance;

    private String providerTypes;

    private SparseArray<IMeetingSdkModule> modules = new SparseArray<>();

    /**
     * The class needs an accessible no-argument constructor. A missing class becomes
     * IllegalArgumentException and a wrong type becomes RuntimeException, and since init does not
     * catch these, one bad manifest entry aborts init.
     */
    private IMeetingSdkModule loadModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IMeetingSdkModule implementation", e);
        }

        Object obj;
        try {
            obj = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate IMeetingSdkModule implementation for " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate IMeetingSdkModule implementation for " + clazz, e);
        }
        if (!(obj instanceof IMeetingSdkModule)) {
            throw new RuntimeException("Expected instanceof IMeetingSdkModule, but found: " + obj);
        }
        return (IMeetingSdkModule) obj;
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public SurfaceView createView2(int providerType,Context context) {
        return getModule(providerType).createView(context);
    }

    public MeetingSdkController createMeetingEngine2(int providerType, ProviderSdkConfig config) {
        return getModule(providerType).createMeetingEngine(config);
    }

    /**
     * The result is cached as a comma-joined list in ascending key order, because SparseArray
     * keeps keys sorted, so modules of types 3 and 1 give "1,3". init clears the cache.
     */
    public String getProviderTypes() {
        if (providerTypes == null) {
            if (modules.size() == 0) {
                providerTypes = "";
            } else if (modules.size() == 1) {
                providerTypes = String.valueOf(modules.valueAt(0).providerType());
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(modules.valueAt(0).providerType());
                for (int i = 1; i < modules.size(); i++) {
                    builder.append(",");
                    builder.append(modules.valueAt(i).providerType());
                }
                providerTypes = builder.toString();
            }
        }
        return providerTypes;
    }

    public void init(Context context) {
        String moduleName = context.getResources().getString(R.string.meeting_sdk_module_name);
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                for (String key : applicationInfo.metaData.keySet()) {
                    if (moduleName.equals(applicationInfo.metaData.get(key))) {
                        // The trim lets the meta-data key carry whitespace around the class name.
                        IMeetingSdkModule module = loadModule(key.trim());
                        // A later module with the same providerType replaces the earlier one.
                        modules.put(module.providerType(), module);
                    }
                }
            }
            // a list built before the modules were loaded is stale
            providerTypes = null;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, only the trace is printed, and neither modules nor the
            // cached type list changes.
            e.printStackTrace();
        }
    }

    public boolean hasModule(int providerType) {
        return modules.get(providerType) != null;
    }

    public IMeetingSdkModule getModule(int providerType) {
        return modules.get(providerType);
    }
}
