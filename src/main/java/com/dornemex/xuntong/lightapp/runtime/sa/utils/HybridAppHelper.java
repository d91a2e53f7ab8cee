/*
 * Manages offline hybrid-app zip packages kept in a per-user download directory, where each file
 * name encodes environment name, app id, version, channel and MD5. Bundled zips are copied out of
 * the assets and renamed to carry their MD5, and local packages are found again by parsing those
 * names. buildAppModel turns a package into a HybridAppInfo only after the file's MD5 matches and
 * its conf.txt JSON has been read. readPackageConfig opens the zip with zip4j and substitutes the
 * server host into the configured index and intercept URLs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.res.AssetManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.domain.HybridAppInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridPackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.galvonex.downloadsdk.utils.MD5Utils;
import com.galvonex.logsdk.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

public class HybridAppHelper{

    /** 拷贝assets目录下的文件，并获得md5 */
    public static Pair<Boolean, String> copyHybridZip(String lightAppId, Integer appVersion, Integer env, String assetName) {
        AssetTool assetTool = new AssetTool(MelvenixApplication.getContext());
        String dirPath = getHybridDownloadDir();

        try {
            // The name is <envName>_<appId>_<version>_<env>, and after the rename below it gains a
            // fifth field, the MD5. This is the layout buildZipPath builds and listLocalPackages
            // splits, where the fourth field is read back as the channel.
            String fileName = HybridSettings.getInstance().getEnv().name() + "_" + lightAppId + "_" + appVersion + "_" + env;

            File hybridFile = new File(dirPath + fileName);
            File dir = new File(dirPath);
            if (!dir.exists()){
                assetTool.createDir(dir);
            }
            // A file already copied but not yet renamed is reused instead of being copied again.
            // When no asset name is given, the asset path defaults to
            // hybrid/<appId>_<version>.zip.
            if (!hybridFile.exists()) {
                if (assetName != null) {
                    assetTool.copyAssetFile(assetName, hybridFile.getAbsolutePath());
                } else {
                    assetTool.copyAssetFile("hybrid" + File.separator + lightAppId + "_" + appVersion + ".zip", hybridFile.getAbsolutePath());
                }
            }
            // The MD5 is computed before the rename so it can be appended to the name. The Pair's
            // first value reports only whether the rename succeeded; the MD5 is returned in either
            // case.
            String md5 = MD5Utils.getFileMd5(hybridFile);
            boolean result = hybridFile.renameTo(new File(dirPath, fileName + "_" + md5));

            return new Pair<>(result, md5);
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.writeCategory("hybrid", "copyAssetFileHybridApp:IOException " + e.getMessage());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            AppLog.writeCategory("hybrid", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
        }
        // Reached only after an IOException or JsonSyntaxException. Callers then get false, with
        // an empty string where the MD5 would be.
        return new Pair<>(false, "");
    }

    /**
     * Fills the model first and then hashes the zip at the derived path. It returns null if that
     * hash differs from the package MD5 or if the package configuration cannot be read.
     */
    public static HybridAppInfo buildAppModel(String lightAppId, HybridPackageInfo hybridPackageInfo) {
        // The channel supplies the fourth name field, so this path matches the names that
        // copyHybridZip writes and listLocalPackages parses.
        String zipPath = buildZipPath(lightAppId, hybridPackageInfo.getVersion(), hybridPackageInfo.getChannel(), hybridPackageInfo.getMd5());
        HybridAppInfo lightApp = new HybridAppInfo();
        lightApp.setAppId(lightAppId);
        lightApp.setVersion(hybridPackageInfo.getVersion());
        lightApp.setChannel(hybridPackageInfo.getChannel());
        lightApp.setDownload(true);
        lightApp.setAssert(false);
        lightApp.setDownloadUrl("");
        lightApp.setEnv(hybridPackageInfo.getEnv());
        lightApp.setZipPath(zipPath);
        lightApp.setMD5(hybridPackageInfo.getMd5());
        String zipMD5 = MD5Utils.getFileMd5(new File(zipPath));
        if (!MD5Utils.md5Equals(zipMD5, hybridPackageInfo.getMd5())) {
            return null;
        }

        AssetConfigEntity assetConfigEntity = readPackageConfig(zipPath);
        if (assetConfigEntity != null) {
            lightApp.setBaseServerPath(assetConfigEntity.getInterceptPath());
            lightApp.setFirstLoadUrl(assetConfigEntity.getAppIndex());
            // Routers are stored as a JSON string made by the null-preserving Gson; when the
            // config has no routers, none are set.
            if (assetConfigEntity.getRouters() != null) {
                lightApp.setRouters(GsonProvider.getSerializeNullsGson().toJson(assetConfigEntity.getRouters()));
            }
        } else {
            return null;
        }
        return lightApp;
    }

    private static String getUserDirName() {
        // TextUtils.isEmpty treats null and "" alike, so a user without an open_eid shares the
        // "default" folder.
        return (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "default") + File.separator;
    }

    public static String getHybridDownloadDir() {
        // Produces <hybridAppDir>/<user>/hybridDownload/ with a trailing separator, which lets
        // callers append a file name directly.
        return HybridItem.hybridAppDir + File.separator + getUserDirName() + "hybridDownload" + File.separator;
    }

    public static String buildZipPath(String lightAppId, Integer appVersion, Integer env, String md5) {
        // Builds only a name and does not check that the file exists.
        return getHybridDownloadDir() + HybridSettings.getInstance().getEnv().name() + "_" + lightAppId + "_" + appVersion + "_" + env + "_" + md5;
    }

    /**
     * 获取本地指定应用，指定环境的离线包
     * @param lightAppId 应用Id
     * @param env 环境
     * @return 排序后的离线包列表
     */
    public static List<HybridPackageInfo> listLocalPackages(@NonNull String lightAppId, @NonNull String env) {
        // An empty list comes back when the directory is missing or cannot be listed.
        List<HybridPackageInfo> list = new ArrayList<>();
        String filePath = getHybridDownloadDir();
        File hybridDir = new File(filePath);
        // 处理hybridDownload文件夹中的本地zip包
        if (hybridDir.exists() && hybridDir.isDirectory()) {
            String[] filesStr = hybridDir.list();
            if (filesStr == null) {
                return list;
            }
            for (String fileName : filesStr) {
                // 文件不带后缀名 && 文件是指定环境的 && 文件是指定的appId id
                if (fileName.lastIndexOf(".") == -1 && fileName.startsWith(env + "_" + lightAppId + "_")) {
                    HybridPackageInfo hybridPackageInfo = new HybridPackageInfo();
                    // For example, E_123_4_2_m splits into [E, 123, 4, 2, m], giving version 4,
                    // channel 2 and MD5 m. Names with fewer than five parts are skipped.
                    String[] zipInfo = fileName.split("_");
                    if (zipInfo.length < 5) {
                        continue;
                    } else {
                        hybridPackageInfo.setEnv(env);
                        hybridPackageInfo.setAppId(lightAppId);
                        hybridPackageInfo.setFilePath(filePath + fileName);
                        try {
                            hybridPackageInfo.setVersion(Integer.valueOf(zipInfo[2]));
                            hybridPackageInfo.setChannel(Integer.valueOf(zipInfo[3]));
                            hybridPackageInfo.setMd5(zipInfo[4]);
                            list.add(hybridPackageInfo);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Sorted by HybridPackageInfo's own natural ordering.
        Collections.sort(list);
        return list;
    }

    /** 获取assets目录下指定应用的压缩包 */
    public static HybridPackageInfo findAssetPackage(String lightAppId) {
        HybridPackageInfo hybridPackageInfo = null;
        AssetManager assetManager = MelvenixApplication.getContext().getAssets();
        try {
            // Only the top-level hybrid asset directory is searched, and the first matching entry
            // is returned. The listing order therefore decides between several zips for one app.
            String[] files = assetManager.list("hybrid"); // hybrid为所有zip在的目录名
            if (files != null)
                for (String file : files) {
                    if (file == null) {
                        continue;
                    }
                    // For this one app id, any asset starting with workbench_release matches, with
                    // fixed version 1 and channel 2 instead of values parsed from the name.
                    if (TextUtils.equals(lightAppId, "101091520") && file.startsWith("workbench_release")) {
                        hybridPackageInfo = new HybridPackageInfo();
                        hybridPackageInfo.setAppId(lightAppId);
                        hybridPackageInfo.setEnv(HybridSettings.getInstance().getEnv().name());
                        hybridPackageInfo.setFilePath("hybrid" + File.separator + file);
                        hybridPackageInfo.setVersion(1);
                        hybridPackageInfo.setChannel(2);
                        return hybridPackageInfo;
                    } else if (file.startsWith(lightAppId + "_")) {
                        String zipName = file;
                        // The extension is stripped before splitting, so 123_4.zip yields [123, 4]
                        // and version 4. A non-numeric version is logged and left unset, but the
                        // package is still returned. Asset packages in this branch get channel 2.
                        if (file.lastIndexOf(".") != -1) {
                            zipName = file.substring(0, file.lastIndexOf("."));
                        }
                        String[] zipInfo = zipName.split("_");
                        // A bare "123_" splits to [123] because trailing empty parts are dropped,
                        // so it is skipped and the search continues.
                        if (zipInfo.length > 1) {
                            hybridPackageInfo = new HybridPackageInfo();
                            hybridPackageInfo.setAppId(lightAppId);
                            hybridPackageInfo.setEnv(HybridSettings.getInstance().getEnv().name());
                            hybridPackageInfo.setFilePath("hybrid" + File.separator + file);
                            try {
                                hybridPackageInfo.setVersion(Integer.valueOf(zipInfo[1]));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            hybridPackageInfo.setChannel(2);
                            return hybridPackageInfo;
                        }
                    }
                }
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.writeCategory("hybrid", "getZipFiles:IOException " + e.getMessage());
        }

        // null when no asset matches or listing fails.
        return hybridPackageInfo;
    }

    /** 读取zip(HybridPackageInfo中保存的路径)中的基础配置文件【conf.txt】 */
    public static AssetConfigEntity readPackageConfig(String zipPath) {
        AssetConfigEntity assetConfigEntity = null;
        File hybridFile = new File(zipPath);
        try {
            // A missing file yields null without any log entry.
            if (hybridFile.exists()) {
                net.lingala.zip4j.core.ZipFile localZipFile = new net.lingala.zip4j.core.ZipFile(hybridFile);
                // Looks first for an entry named <host authority>.conf.txt, so a host with
                // authority A looks up A.conf.txt. It falls back to plain conf.txt when that entry
                // is absent; a null host makes the first lookup name empty.
                net.lingala.zip4j.model.FileHeader header = localZipFile.getFileHeader(ServerConfig.host != null ? (Uri.parse(ServerConfig.host).getAuthority() + ".conf.txt") : "");
                net.lingala.zip4j.io.ZipInputStream localFileHeader = localZipFile.getInputStream(null == header ? localZipFile.getFileHeader("conf.txt") : header);

                AssetTool assetTool = new AssetTool(MelvenixApplication.getContext());
                // The entry is read as UTF-8 text and parsed as JSON into AssetConfigEntity.
                String confTxt = assetTool.readString(localFileHeader, "utf-8");
                assetConfigEntity = GsonProvider.getSerializeNullsGson().fromJson(confTxt, AssetConfigEntity.class);

                if (assetConfigEntity == null) {
                    return null;
                }

                // ${host} placeholders in index and intercept are replaced with ServerConfig.host
                // to give appIndex and interceptPath. Empty source fields leave those derived
                // values unset.
                if(!TextUtils.isEmpty(assetConfigEntity.getIndex())) {
                    assetConfigEntity.setAppIndex(assetConfigEntity.getIndex().replace("${host}", ServerConfig.host));
                }
                if(!TextUtils.isEmpty(assetConfigEntity.getIntercept())) {
                    assetConfigEntity.setInterceptPath(assetConfigEntity.getIntercept().replace("${host}", ServerConfig.host));
                }
                assetConfigEntity.setZipPath(hybridFile.getAbsolutePath());
            }
        } catch (ZipException e) {
            e.printStackTrace();
            AppLog.writeCategory("hybrid", "copyAssetFileHybridApp:ZipException " + e.getMessage());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            AppLog.writeCategory("hybrid", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
        }
        return assetConfigEntity;
    }
}
