package com.melvenix.android.config;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.mars.service.MarsServiceNative;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The Application as Robolectric starts it for every test (it takes Test + the manifest's Application
 * when there is one): first the device's part of a first run, then the app's own start. The user grants
 * what the manifest asks, and the manifest's Mars service answers bindService with its binder; as each
 * test is a new process, it gets a new Mars service.
 */
public class TestMelvenixApplication extends MelvenixApplication {
    @Override
    public void onCreate() {
        ShadowApplication device = Shadows.shadowOf(this);
        try {
            device.grantPermissions(getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a new process: the IM connection of the test before (the proxy is a process-wide singleton) is gone
        if (BaseYunIM.useMarsImpl) {
            ((YunIMMars) BaseYunIM.getInstance()).disconnect();
        }
        try {
            // a new process: the support FileProvider keeps each authority's roots (this run's storage dirs) statically
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MarsServiceNative marsService = Robolectric.buildService(MarsServiceNative.class).create().get();
        device.setComponentNameAndServiceForBindService(new ComponentName(this, MarsServiceNative.class),
                marsService.onBind(new Intent()));
        super.onCreate();
    }
}
