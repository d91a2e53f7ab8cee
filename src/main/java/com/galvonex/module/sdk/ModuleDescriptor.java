package com.galvonex.module.sdk;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.galvonex.module.sdk.route.RouteExecutor;

/**
 * One module of the home screen: its key, the fragment it shows with that fragment's arguments, and
 * the executor that routes the module's URIs.
 */
public abstract class ModuleDescriptor {

    private final String title;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle arguments;
    private RouteExecutor routeExecutor;

    public ModuleDescriptor(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    public abstract void init(@NonNull Application application);

    public String getTitle() {
        return title;
    }

    /**
     * Creates the module's fragment with its arguments.
     */
    public Fragment createFragment() {
        try {
            Fragment fragment = fragmentClass.newInstance();
            if (arguments != null) {
                fragment.setArguments(new Bundle(arguments));
            }
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("cannot create " + fragmentClass.getName(), e);
        }
    }

    public RouteExecutor getRouteExecutor() {
        return routeExecutor;
    }

    public void setRouteExecutor(RouteExecutor routeExecutor) {
        this.routeExecutor = routeExecutor;
    }
}
