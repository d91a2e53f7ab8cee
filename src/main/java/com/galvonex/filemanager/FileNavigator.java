package com.galvonex.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.ui.activity.FileStoreManageUI;
import com.galvonex.filemanager.ui.activity.StorageSectionUI;

/**
 * 文件结构管理 activity 跳转工具类。
 */

public class FileNavigator {
    /**
     * 直接打开存储结构管理界面。
     * @param context 当前调用界面上下文
     */
    public static void openStorageSection(Activity context) {
        // A plain activity-to-activity start with no extras, so StorageSectionUI opens with its
        // own defaults.
        Intent intent = new Intent(context, StorageSectionUI.class);
        context.startActivity(intent);
    }

    /**
     * 打开文件缓存管理界面
     *
     * @param activity 当前调用界面
     */
    public static void openFileStoreManage(Activity activity) {
        // Like openStorageSection, this passes no extras; FileStoreManageUI must start from its
        // own state.
        Intent intent = new Intent(activity, FileStoreManageUI.class);
        activity.startActivity(intent);
    }
}
