/*
 * Opens, shares and describes files that StorageDataManager locates for a KdFileInfo. The open and
 * share entry points resolve the stored path and check that the file exists. They then either hand
 * office documents to an installed WPS package through openWithWps, or build an ACTION_VIEW or
 * ACTION_SEND intent whose content URI comes from UriUtils. Those entry points report failures as
 * toasts, while dispatchFile and the private intent builders let startActivity exceptions reach
 * their caller. The remaining methods are standalone helpers for sizes, percentages, storage
 * space, media-type checks and cached file lookup.
 */
package com.galvonex.filemanager.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.filemanager.util.StorageDataManager;
import com.galvonex.logsdk.AppLog;
import com.galvonex.resources.ResourceIds;
import com.galvonex.utils.UriUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.text.NumberFormat;

/**
 * 文件打开工具。
 */
public class FileOpenUtils {

    public static boolean isDownloaded(KdFileInfo kdFileInfo) {
        return StorageDataManager.hasDownloaded(kdFileInfo);
    }

    /**
     * Returns an empty string, never null, when the stored path has no file on disk. Callers
     * should test for emptiness.
     */
    public static String getLocalPath(KdFileInfo kdFileInfo) {
        String path = StorageDataManager.getTargetFilePath(kdFileInfo);
        if (new File(path).exists()) {
            return path;
        }
        return "";
    }

    /**
     * 获取格式化后的文件大小
     *
     * @param size
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(double size) {
        String[] units = new String[]{"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value drops below 1024 or the largest unit is reached. 1536
        // becomes 1.5 with i=1, giving "1.5KB"; 5000 GB worth of bytes stays in GB as "5000.0GB".
        while (size / 1024 >= 1 && i < units.length - 1) {
            size = size / 1024;
            i++;
        }
        if (i > units.length) {
            i = units.length;
        }
        // Bytes print with no decimals ("500B"); larger units print one decimal place, using the
        // default locale's separator.
        String result = i == 0 ? String.format("%.0f%s", size, units[i]) : String.format("%.1f%s", size, units[i]);

        return result;
    }

    /**
     * 用WPS打开已下载的本地文件
     *
     * @param context
     * @param kdFileInfo
     */
    public static void openFile(Context context, KdFileInfo kdFileInfo) {
        // Unlike openFileExternally, this refuses any file outside the office suffix list, with no
        // fallback to a generic viewer.
        try {
            String filePath = StorageDataManager.getTargetFilePath(kdFileInfo);
            File file = new File(filePath);
            if (file.exists()) {
                // isOfficeDocument also accepts txt, pdf and csv, so those go to WPS as well.
                if (!isOfficeDocument(file)) {
                    ToastUtils.showToast(context, ResourceIds.StringRes2.fm_file_preview_unsupported);
                    return;
                }
                if (!openWithWps(context, file)) {
                    ToastUtils.showToast(context,
                            ResourceIds.StringRes2.fm_open_file_error);
                }
            } else {
                ToastUtils.showToast(context, ResourceIds.StringRes2.fm_file_not_exist);
            }
        } catch (Exception e) {
            ToastUtils.showToast(context, ResourceIds.StringRes2.fm_open_file_error);
        }
    }

    public static void openOrShareFile(Context context, KdFileInfo kdFileInfo, boolean isShare) {
        try {
            String filePath = StorageDataManager.getTargetFilePath(kdFileInfo);
            File file = new File(filePath);
            if (file.exists()) {
                dispatchFile(context, file, isShare);
            } else {
                ToastUtils.showToast(context, ResourceIds.StringRes2.fm_file_not_exist);
            }
        } catch (Exception e) {
            // A failure while sharing is swallowed silently; only a failed open shows a toast.
            if (!isShare) {
                ToastUtils.showToast(context, ResourceIds.StringRes2.fm_open_file_error);
            }
        }

    }

    /**
     * 获取本地存储的可用大小
     *
     * @return 本地存储的可用大小（byte）
     */
    public static long getAvailableStorageSize() {
        // Free space is the block size times the available block count, both as long so large
        // volumes do not overflow int. These StatFs getters need API 18 or later.
        StatFs statfs = new StatFs(PathUtils.getStoragePath());
        long size = statfs.getBlockSizeLong();
        long aVailableBlocks = statfs.getAvailableBlocksLong();
        return size * aVailableBlocks;
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file
     */
    private static String getMimeType(File file) {

        String mimeType;

        String type = MimeUtils.getFileExtension(file.getName());

        if (!TextUtils.isEmpty(type)) {
            mimeType = MimeUtils.getMimeType(type);
        } else {
            mimeType = null;
        }

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "*/*";
        }

        return mimeType;
    }

    /**
     * 是否是办公类型的文档
     *
     * @param file
     * @return
     */
    private static boolean isOfficeDocument(File file) {
        // Compares the lowercased extension against 14 fixed suffixes. A file with no extension is
        // never treated as an office document.
        String suffix = FileUtils2.getFileExtension(file);
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        suffix = suffix.toLowerCase();
        if(suffix.equals("doc") || suffix.equals("docx") || suffix.equals("wps")|| suffix.equals("dot")
                || suffix.equals("wpt")|| suffix.equals("xls")|| suffix.equals("xlsx")|| suffix.equals("et")
                || suffix.equals("ppt")|| suffix.equals("pptx")|| suffix.equals("dps")|| suffix.equals("txt")
                || suffix.equals("pdf")|| suffix.equals("csv")){
            return true;
        }
        return false;
    }

    /**
     * 判断应用是否已安装
     *
     * @param context
     * @param packagename
     * @return
     */
    private static boolean isPackageInstalled(Context context, String packagename) {
        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
            // data. NameNotFoundException is the only signal that the package is absent.
            context.getPackageManager().getApplicationInfo(packagename,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 格式化百分比
     *
     * @param count
     * @return
     */
    public static String formatPercent(float count) {
        // The percent format multiplies by 100 and always shows exactly one fraction digit, so
        // 0.1234f gives "12.3%" (layout depends on the default locale). At most four integer
        // digits are kept.
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(1);
        percentFormat.setMaximumIntegerDigits(4);
        percentFormat.setMinimumFractionDigits(1);
        percentFormat.setMinimumIntegerDigits(1);
        return percentFormat.format(count);
    }


    /**
     * 分发文件：分享或浏览
     *
     * @param file
     */
    public static void dispatchFile(Context context, File file, boolean isShare) {
        if (isShare) {
            shareFile(context, file);
        } else {
            startViewIntent(context, file);
        }
    }

    public static File findCachedFile(String cacheDir, String fileName) {
        // Searches the named cache directory first, then the primary and secondary file
        // directories, and returns the first existing match.
        File outputFile = getFileInDir(cacheDir, fileName);
        if (outputFile.exists()) {
            return outputFile;
        }
        File primaryDir = new File(PathUtils.getPrimaryFileDir());
        if (primaryDir.exists()) {
            outputFile = new File(primaryDir, fileName);
            if (outputFile.exists()) {
                return outputFile;
            }
        }
        File secondaryDir = new File(PathUtils.getSecondaryFileDir());
        if (secondaryDir.exists()) {
            outputFile = new File(secondaryDir, fileName);
            if (outputFile.exists()) {
                return outputFile;
            }
        }
        // When nothing is found, this returns a path relative to the working directory that
        // usually does not exist, so callers must check exists() themselves.
        outputFile = new File(fileName);
        return outputFile;
    }

    private static File getFileInDir(String directory, String fileName) {
        return new File(PathUtils.getDirectory(directory), fileName);
    }

    /**
     * 用外部应用打开
     *
     * @param context
     * @param kdFileInfo
     */
    public static void openFileExternally(Context context, KdFileInfo kdFileInfo) {
        try {
            String path = StorageDataManager.getTargetFilePath(kdFileInfo);
            File file = new File(path);
            if (file.exists()) {
                // Office documents try WPS first. If no WPS package is installed or the launch
                // fails, the file falls through to the generic view intent.
                if (isOfficeDocument(file)) {
                    if (openWithWps(context, file)) {
                        return;
                    }
                }
                dispatchFile(context, file, false);
            } else {
                ToastUtils.showToast(context, ResourceIds.StringRes2.fm_file_not_exist);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, ResourceIds.StringRes2.fm_open_file_error);
        }
    }

    /**
     * 启动查看intent
     *
     * @param context
     * @param entity
     */
    private static void startViewIntent(Context context, File entity) {
        Intent share = new Intent();
        // The same extra key is set on both the view and share intents.
        share.putExtra("is_from_yzj_file_open", true);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String type = getMimeType(entity);
        String fileName = entity.getName();
        String fileSuffix = MimeUtils.getFileExtension(fileName);
        if (!TextUtils.isEmpty(fileSuffix)) {
            // An ofd file first tries a raw file Uri. If that launch throws (for example, a file
            // URI exposure error on newer Android, or no handler), control falls through and the
            // same intent is relaunched with a content Uri.
            if ("ofd".equalsIgnoreCase(fileSuffix)) {
                try {
                    share.setAction(Intent.ACTION_VIEW);
                    share.setDataAndType(Uri.fromFile(entity), type);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(share);
                    return;
                } catch (Exception e) {
                    // 失败时改用下面的方式打开
                }
            }
        }
        share.setAction(Intent.ACTION_VIEW);
        // setDataAndType replaces the data and type left over from the ofd attempt, so the retry
        // does not carry the file Uri.
        share.setDataAndType(
                UriUtils.getContentUri(context, entity),
                type);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(share);
    }

    /**
     * 启动分享intent
     *
     * @param context
     * @param entity
     */
    private static void shareFile(Context context, File entity) {
        Intent share = new Intent();
        share.putExtra("is_from_yzj_file_open", true);
        if (!(context instanceof Activity)) {
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String type = getMimeType(entity);
        // A share with the wildcard type is sent as application/octet-stream instead.
        if (TextUtils.equals("*/*", type)) {
            type = "application/octet-stream";
        }
        share.setAction(Intent.ACTION_SEND);
        // These extras use the plain keys "subject" and "body", not the Intent.EXTRA_SUBJECT and
        // EXTRA_TEXT constants.
        share.putExtra("subject", "");
        share.putExtra("body", entity.getName());
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM,
                UriUtils.getContentUri(context, entity));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(share);
    }

    /**
     * 用已安装的WPS打开文件，成功时返回true。
     *
     * @param context
     * @param file
     * @return
     */
    private static boolean openWithWps(final Context context, final File file) {
        String wpsCompany = "";
        Intent intentWps = new Intent();

        Bundle bundle = new Bundle();
        bundle.putBoolean("HomeKeyDown", true);
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putString("ThirdPackage", context.getPackageName()); // 第三方包名
        bundle.putString("SavePath", PathUtils.getStoragePath());
        // FLAG_ACTIVITY_NEW_TASK is added here whatever the context type.
        intentWps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentWps.setAction(Intent.ACTION_VIEW);
        // 依次查找已安装的WPS版本
        if (isPackageInstalled(context, "cn.wps.moffice_ent")) {
            wpsCompany = "cn.wps.moffice_ent";
        } else if (isPackageInstalled(context, "cn.wps.moffice")) {
            wpsCompany = "cn.wps.moffice";
        } else if (isPackageInstalled(context, "cn.wps.moffice_eng")) {
            wpsCompany = "cn.wps.moffice_eng";
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_ent")) {
            wpsCompany = "com.kingsoft.moffice_ent";
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro")) {
            wpsCompany = "com.kingsoft.moffice_pro";
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro_hw")) {
            wpsCompany = "com.kingsoft.moffice_pro_hw";
        } else {
            return false;
        }

        // Targets a fixed activity class inside whichever package was found.
        intentWps.setClassName(wpsCompany, "cn.wps.moffice.documentmanager.PreStartActivity2");
        // A null or missing file returns false without launching anything.
        if (file != null && file.exists()) {

            Uri wpsuri = UriUtils.getContentUri(context, file);
            intentWps.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentWps.setData(wpsuri);
            intentWps.putExtras(bundle);
            try {
                context.startActivity(intentWps);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            AppLog.logDebug("sort", "第三方打开wps");
            return true;
        }
        return false;
    }

    public static boolean isOtherUsersFile(KdFileInfo kdFileInfo) {
        // A null record or a record with no owner id counts as another user's file.
        if (kdFileInfo == null || TextUtils.isEmpty(kdFileInfo.getOwnerId())) return true;

            return !TextUtils.equals(kdFileInfo.getOwnerId(), Me.get().getUserId());
    }

    /**
     * 是否是音频文件
     *
     * @param type type
     * @return
     */
    public static boolean isAudioFile(String type) {
        // type is passed straight to MimeUtils.getMimeType. A null or blank result means not
        // audio; otherwise the check is a case-insensitive search for "audio".
        String mimeType = MimeUtils.getMimeType(type);
        if (mimeType == null || StringUtils2.isBlank(mimeType)) {
            return false;
        }
        return mimeType.toLowerCase().contains("audio");
    }

    /**
     * 是否是视频文件
     *
     * @param type type
     * @return
     */
    public static boolean isVideoFile(String type) {
        String mimeType = MimeUtils.getMimeType(type);
        if (mimeType == null || StringUtils2.isBlank(mimeType)) {
            return false;
        }
        return mimeType.toLowerCase().contains("video");
    }

    /**
     * 是否是图片
     *
     * @param type type
     * @return
     */
    public static boolean isImageFile(String type) {
        // Null or blank input returns false; otherwise only the lowercased suffix is tested, so
        // "photo.JPEG" counts as an image.
        boolean isImg = false;
        if (type != null && !StringUtils2.isBlank(type)) {
            String typeLower = type.toLowerCase();
            if (typeLower.endsWith("gif")
                    || typeLower.endsWith("png")
                    || typeLower.endsWith("jpg")
                    || typeLower.endsWith("bmp")
                    || typeLower.endsWith("jpeg")
                    || typeLower.endsWith("webp")
            ) {
                isImg = true;
            }
        }
        return isImg;
    }


    public static boolean isValidImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header into options, without allocating pixels. A
        // missing or undecodable file leaves the dimensions non-positive, so the method returns
        // false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
