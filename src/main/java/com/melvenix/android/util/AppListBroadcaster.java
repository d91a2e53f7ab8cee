package com.melvenix.android.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装应用列表查询广播接口
 */
public class AppListBroadcaster {

    /**
     * Static caches that stay until clearAppListCache is called.
     */
    public static List<PortalModel> cachedAppList;
    public static List<PortalModel> cachedRecentAppList;

    /**
     * 查询应用列表
     */
    public static final void sendQueryAppList() {

        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(new Intent("action_query_app_list"));
    }

    /**
     * 强制刷新应用列表
     */
    public static final void sendForceRefreshAppList() {
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(new Intent("force_refresh_app_list"));
    }

    /**
     * The lists are cleared before being dropped, so any other holder of the same list objects
     * also sees them empty.
     */
    public static void clearAppListCache() {
        if (cachedAppList != null) {
            cachedAppList.clear();
            cachedAppList = null;
        }

        if (cachedRecentAppList != null) {
            cachedRecentAppList.clear();
            cachedRecentAppList = null;
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input. Each model gets its own group
     * tagged with the given type.
     */
    public static List<PortalAppGroup> wrapAppsByType(List<PortalModel> models, int type) {
        if (models == null || models.isEmpty())
            return null;
        List<PortalAppGroup> appGroups = new ArrayList<PortalAppGroup>();
        for (PortalModel m : models) {
            PortalAppGroup g = new PortalAppGroup();
            g.type_from = type;
            g.apps.add(m);
            appGroups.add(g);
        }
        return appGroups;
    }
}
