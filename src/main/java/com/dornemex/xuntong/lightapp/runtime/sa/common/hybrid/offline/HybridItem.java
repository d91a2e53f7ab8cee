/*
 * Contract for a loadable hybrid app. A caller runs one of the load overloads with an environment
 * and either full app info or just an app id, learns through HybridItemListener when the item is
 * ready, and then reads its entry URL, paths, routers and title colours. The setters let a caller
 * replace the server path, the first URL and the routers afterwards.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.HybridAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridItemListener;
import com.galvonex.common.util.StorageUtils;

import java.util.List;

public interface HybridItem {

    /**
     * hybrid app 目录
     */
    String hybridAppDir = StorageUtils.getAppDir(MelvenixApplication.getContext(), "HybridApp").getAbsolutePath();

    /**
     * 获取应用首页
     */
    String getFirstLoadUrl();

    /**
     * 应用对应的缓存目录 hybridAppDir/env/appId/version/
     */
    String getCachePath();

    /**
     * 获取应用路由列表
     */
    List<Pair<String, String>> getRouterList();

    /**
     * 获取 ZIP 压缩包路径
     */
    String getZipPath();

    /**
     * 自定义导航 进度条颜色
     */
    String getTitlePbColor();

    /**
     * 自定义导航 背景色
     */
    String getTitleBgColor();

    /**
     * 热离线包ID
     */
    String getAppId();

    /**
     * 应用渠道
     */
    Integer getChannel();

    /**
     * 是否已解压
     */
    boolean isUnZip();

    /**
     * 获取基本服务地址
     */
    String getBaseServerPath();

    /**
     * md5
     */
    String getMd5();

    /**
     * 应用版本
     */
    Integer getVersion();

    /**
     * 设置基本服务地址
     */
    void setBaseServerPath(String baseServerPath);

    /**
     * 设置首次加载地址
     */
    void setFirstLoadUrl(String url);

    /**
     * 设置路由 json
     */
    void setRouters(String routersBuf);

    /**
     * Loads from complete app info; the listener may be null.
     */
    void load(@NonNull Context context, @NonNull String env, @NonNull HybridAppInfo appInfo, @Nullable HybridItemListener listener);

    /**
     * Loads knowing only the app id; the listener may be null.
     */
    void load(@NonNull Context context, @NonNull String env, @NonNull String appId, @Nullable HybridItemListener listener);
}
