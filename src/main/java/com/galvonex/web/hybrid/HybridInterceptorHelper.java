/*
 * Serves an offline light-app package in place of network requests. applyConfig takes the package
 * item, opens its zip and, from the package's own config file, sets the base server path, the
 * first load URL and the routing rules. getInterceptModelFromUrl then maps a request under that
 * base path to a relative path and loads it from the unpacked cache directory or from the zip,
 * retrying once with the URL rewritten by the first matching route. Responses are built by
 * reflection as the caller's type. zipFile and hybridConfig are set by applyConfig and read by
 * every lookup.
 */
package com.galvonex.web.hybrid;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.logsdk.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class HybridInterceptorHelper {
    private static final String TAG = "a";

    private ZipFile zipFile;
    private HybridItem hybridConfig;

    public HybridInterceptorHelper() {
        AppLog.logDebug(TAG, "HybridInterceptorHelper: init");
    }

    /**
     * Each pair is (regex, replacement). Only the first pattern that matches anywhere in url is
     * used, and only its first match is replaced, so group references such as $1 work. E.g.
     * ("^detail/.*", "index.html") turns "detail/42" into "index.html"; with no match, url is
     * returned unchanged.
     */
    @SuppressWarnings("all")
    private String rewriteUrl(@NonNull List<Pair<String, String>> regex, @NonNull String url) {
        for (Pair<String, String> group : regex) {
            Pattern p = Pattern.compile(group.first);
            Matcher m = p.matcher(url);
            if (m.find()) {
                m.reset();
                url = m.replaceFirst(group.second);
                break;
            }
        }
        return url;
    }

    /**
     * Looks up the entry named exactly path in the zip. The third argument becomes the response's
     * first constructor argument, and callers here pass a MIME type there. Returns null when no
     * zip is open, the entry is absent or construction fails.
     */
    @SuppressWarnings("all")
    private <T> T loadFromZip(Class<T> clazz, String path, String url) {
        if (zipFile == null) {
            return null;
        }
        T t = null;
        try {
            FileHeader fileHeader = zipFile.getFileHeader(path);
            if (fileHeader != null) {
                InputStream inputstream = zipFile.getInputStream(fileHeader);
                t = clazz.getConstructor(new Class[]{String.class, String.class, InputStream.class})
                        .newInstance(url, "utf-8", inputstream);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * path and url are joined with no separator, so path must end with one; the MIME type is taken
     * from the joined file path.
     */
    private <T> T loadFromFile(Class<T> clazz, String path, String url) {
        T t = null;
        File file = new File(path + url);
        if (file.exists()) {
            try {
                InputStream is = new FileInputStream(file);
                t = clazz.getConstructor(new Class[]{String.class, String.class, InputStream.class})
                        .newInstance(MimeUtils.getMimeType(file.getPath()), "utf-8", is);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public void applyConfig(HybridItem config) {
        hybridConfig = config;
        if (hybridConfig == null || TextUtils.isEmpty(hybridConfig.getZipPath())) {
            return;
        }
        try {
            zipFile = new ZipFile(hybridConfig.getZipPath());
        } catch (ZipException e) {
            e.printStackTrace();
        }

        // The package directory name is prefix_appId_version_channel_md5 under the download dir,
        // e.g. P_app1_2_release_abc for prefix P. The config read from it overrides the item's
        // intercept path, index page and routes.
        String hybridDir = HybridAppHelper.getHybridDownloadDir();
        StringBuilder packageFileNameBuilder = new StringBuilder();
        packageFileNameBuilder.append(HybridSettings.getInstance().getPackagePrefix().toString()).append("_")
                .append(hybridConfig.getAppId()).append("_")
                .append(hybridConfig.getVersion()).append("_")
                .append(hybridConfig.getChannel()).append("_")
                .append(hybridConfig.getMd5());

        String packagePath = hybridDir + packageFileNameBuilder.toString();

        AssetConfigEntity packageConfig = HybridAppHelper.readPackageConfig(packagePath);
        if (packageConfig != null) {
            hybridConfig.setBaseServerPath(packageConfig.getInterceptPath());
            hybridConfig.setFirstLoadUrl(packageConfig.getAppIndex());
            if (packageConfig.getRouters() != null) {
                // Routes are stored back as JSON with nulls kept; a config without routes clears
                // any earlier ones.
                hybridConfig.setRouters(GsonProvider.getSerializeNullsGson().toJson(packageConfig.getRouters()));
            } else {
                hybridConfig.setRouters(null);
            }
        }
    }

    @SuppressWarnings("all")
    public <T> T getInterceptModelFromUrl(Class<T> clazz, String url) {
        if (hybridConfig == null || TextUtils.isEmpty(url)) {
            Log.i(TAG, "getInterceptModelFromUrl: iDataItem == null " + url);
            return null;
        }
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.contains("#")) {
            url = url.substring(0, url.indexOf("#"));
        }

        final String serverPath = hybridConfig.getBaseServerPath();
        if (TextUtils.isEmpty(serverPath) || !url.startsWith(serverPath)) {
            return null;
        }

        String dealUrl = url.substring(serverPath.length());

        T t = null;

        // For an unpacked package, the file at cachePath plus the relative path is read from disk.
        // Otherwise the same relative path is used as a zip entry name, with the MIME type taken
        // from the stripped URL.
        if (hybridConfig.isUnZip()) {
            String basePath = hybridConfig.getCachePath();
            t = loadFromFile(clazz, basePath, dealUrl);
            if (t == null) {
                t = loadFromFile(clazz, basePath, rewriteUrl(hybridConfig.getRouterList(), dealUrl));
            }
        } else {
            t = loadFromZip(clazz, dealUrl, MimeUtils.getMimeType(url));
            if (t == null) {
                t = loadFromZip(clazz, rewriteUrl(hybridConfig.getRouterList(), dealUrl), MimeUtils.getMimeType(url));
            }
        }
        return t;
    }
}
