/*
 * Maps a file name and display flags to a drawable resource id, and loads file thumbnails into
 * ImageViews through Glide. getFileIconRes picks a set of six candidate ids from the name's suffix
 * or media type. selectIconByFlags then chooses one of them using the simple, top and local flags.
 * Audio, video and image detection goes through FileOpenUtils. Both thumbnail loaders pass their
 * context through getSafeContext first, so a finishing or destroyed activity turns the load into a
 * silent no-op, and a null context falls back to the application.
 */
package com.galvonex.filemanager.util2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenix.android.util.StringUtils2;
import com.galvonex.config.AppConfig;
import com.galvonex.resources.ResourceIds;

import java.io.File;

/**
 * 文件图标工具类
 */
public class FileIconUtils {

    /**
     * 获取文件图标资源
     *
     * @param name     文件名称（带后缀）
     * @param isShared 是否分享
     * @return
     */
    public static int getFileIconRes(String name,
                                     boolean isSimple,
                                     boolean isTop,
                                     boolean isLocal,
                                     boolean isShared) {
        // Shared wins over every other flag and over the name, so even an empty name returns the
        // share icon here.
        if (isShared) {
            return ResourceIds.DrawableRes2.folder_icon_share_file;
        }
        int iconLock;
        int icon;
        int iconSimple;
        int iconLockBig;
        int iconBig;
        int iconSimpleBig;

        // An empty name gets the unknown-type set, which is the same set the final else branch
        // uses.
        if (StringUtils2.isEmpty(name)) {
            iconLock = ResourceIds.DrawableRes2.file_icon_unknow_big_lock;
            icon = ResourceIds.DrawableRes2.file_icon_unknow_yun;
            iconSimple = ResourceIds.DrawableRes2.file_icon_unknow_big;

            iconLockBig = ResourceIds.DrawableRes2.file_icon_unknow_big_lock;
            iconBig = ResourceIds.DrawableRes2.file_icon_unknow_yun;
            iconSimpleBig = ResourceIds.DrawableRes2.file_icon_unknow_big;
        } else {
            // Lowercasing makes every suffix test below case-insensitive, so "Report.DOCX" matches
            // the doc branch.
            name = name.toLowerCase();
            // The tests use endsWith on the whole name with no dot, so a name such as "mydoc" also
            // lands here. Branches are tried in order and the first match wins.
            if (name.endsWith("docx") || name.endsWith("doc")) {
                iconLock = ResourceIds.DrawableRes2.file_icon_doc_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_doc_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_doc_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_doc_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_doc_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_doc_big;
            } else if (name.endsWith("ppt") || name.endsWith("pptx")) {
                iconLock = ResourceIds.DrawableRes2.file_icon_ppt_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_ppt_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_ppt_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_ppt_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_ppt_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_ppt_big;
            } else if (name.endsWith("xls") || name.endsWith("xlsx")) {
                iconLock = ResourceIds.DrawableRes2.file_icon_xls_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_xls_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_xls_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_xls_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_xls_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_xls_big;
            } else if (name.endsWith("zip") || name.endsWith("rar") || name.equalsIgnoreCase("7z")) {
                iconLock = ResourceIds.DrawableRes2.file_icon_zip_big_zip_lock;
                icon = ResourceIds.DrawableRes2.file_icon_zip_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_zip_big_zip;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_zip_big_zip_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_zip_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_zip_big_zip;
            } else if (name.endsWith("pdf")) {
                iconLock = ResourceIds.DrawableRes2.file_icon_pdf_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_pdf_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_pdf_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_pdf_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_pdf_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_pdf_big;
            } else if (FileOpenUtils.isAudioFile(name)) {
                iconLock = ResourceIds.DrawableRes2.file_icon_img_voice_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_img_voice_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_img_voice_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_img_voice_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_img_voice_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_img_voice_big;
            } else if (FileOpenUtils.isVideoFile(name)) {
                iconLock = ResourceIds.DrawableRes2.file_icon_mov_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_mov_yun;
                iconSimple = ResourceIds.DrawableRes2.file_icon_mov_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_mov_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_mov_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_icon_mov_big;
            } else if (FileOpenUtils.isImageFile(name)) {
                iconLock = ResourceIds.DrawableRes2.file_icon_img_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_img_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_img_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_img_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_img_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_img_big;
            } else if (name.endsWith("txt")) {
                iconLock = ResourceIds.DrawableRes2.file_icon_text_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_text_yun;
                iconSimple = ResourceIds.DrawableRes2.file_tip_text_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_text_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_text_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_tip_text_big;
            } else {
                iconLock = ResourceIds.DrawableRes2.file_icon_unknow_big_lock;
                icon = ResourceIds.DrawableRes2.file_icon_unknow_yun;
                iconSimple = ResourceIds.DrawableRes2.file_icon_unknow_big;

                iconLockBig = ResourceIds.DrawableRes2.file_icon_unknow_big_lock;
                iconBig = ResourceIds.DrawableRes2.file_icon_unknow_yun;
                iconSimpleBig = ResourceIds.DrawableRes2.file_icon_unknow_big;
            }
        }
        // In every branch above, each Big id equals its plain counterpart, so for now isSimple
        // does not change which drawable comes back.
        return selectIconByFlags(isSimple, isTop, isLocal, iconLock, icon, iconSimple, iconLockBig, iconBig, iconSimpleBig);
    }

    /**
     * Chooses among the candidates: top returns the lock variant; otherwise local returns the
     * plain icon and non-local returns the simple one. For example, isSimple=false, isTop=false
     * and isLocal=true returns iconBig.
     */
    private static int selectIconByFlags(boolean isSimple, boolean isTop, boolean isLocal,
                                         int iconLock, int icon, int iconSimple,
                                         int iconLockBig, int iconBig, int iconSimpleBig) {
        if (isSimple) {
            if (!isTop) {
                return isLocal ? icon : iconSimple;
            }
            return iconLock;
        }
        if (!isTop) {
            return isLocal ? iconBig : iconSimpleBig;
        }
        return iconLockBig;
    }

    /**
     * Uses DiskCacheStrategy.ALL, which in this Glide API caches both the source data and the
     * transformed bitmap. centerCrop fills the view, cropping the overflow. path must be non-null,
     * because new File(null) throws.
     */
    public static void loadFileThumbnail(Context context, String path, ImageView view, int defaultDrawableId, int errDrawableId) {
        Context safeContext = getSafeContext(context);
        if (safeContext == null) return;
        Glide.with(safeContext)
                .load(new File(path)).asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultDrawableId)
                .error(errDrawableId)
                .into(view);
    }

    /**
     * Returns null for an Activity or FragmentActivity that is finishing or destroyed, because
     * Glide.with on such an activity fails. Any other non-null context is returned unchanged.
     */
    private static Context getSafeContext(Context context) {
        if (context != null) {
            // A FragmentActivity is also an Activity, so the next branch would catch this case
            // too. This check just reaches it first.
            if (context instanceof FragmentActivity && (((FragmentActivity) context).isFinishing() || ((FragmentActivity) context).isDestroyed())) {
                return null;
            } else if (context instanceof Activity) {
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                    return null;
            }
            return context;
        } else {
            // With a null context, the application context is used instead, so the request is tied
            // to the application lifecycle rather than to a screen.
            return AppConfig.getApplication();
        }
    }

    /**
     * Same as loadFileThumbnail, except DiskCacheStrategy.RESULT caches only the transformed
     * bitmap and not the source.
     */
    public static void loadFileThumbnailCached(Context context, String path, ImageView view, int defaultDrawableId, int errDrawableId) {
        Context safeContext = getSafeContext(context);
        if (safeContext == null) return;
        Glide.with(safeContext)
                .load(new File(path)).asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultDrawableId)
                .error(errDrawableId)
                .into(view);
    }

    /**
     * 获取文件图标资源
     *
     * @param fileType 文件类型
     * @return
     */
    public static int getFileIconResSimple(String fileType, boolean isTop) {
        // isTop is passed in the isSimple position, with top, local and shared all false. The
        // result is therefore iconSimple when isTop is true and iconSimpleBig otherwise, and both
        // are the same drawable.
        return getFileIconRes(fileType, isTop, false, false, false);
    }

}
