package com.galvonex.filemanager.api.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.filemanager.api.core.invoke.AdvancedInvoker;
import com.galvonex.filemanager.api.core.source.UserTeamStorageSource;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.PathUtils;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "FileStorage" service: the records of downloaded files kept on the phone (as JSON by file
 * key), and the repair that drops records whose file is gone.
 */
public class FileStorageService implements IFileStorageService, UserTeamStorageSource, AdvancedInvoker {

    private final Gson gson = new Gson();

    private SharedPreferences store() {
        return MelvenixApplication.getContext().getSharedPreferences("file_storage", Context.MODE_PRIVATE);
    }

    @Override
    public Object getUserTeamAssociatedDownloadLocalSource() {
        return this;
    }

    @Override
    public Object getAdvancedBusinessInvoker() {
        return this;
    }

    @Override
    public void saveStorage(YzjStorageData data) {
        store().edit().putString(data.fileKey, gson.toJson(data)).apply();
    }

    @Override
    public List<YzjStorageData> getStorages() {
        List<YzjStorageData> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            list.add(gson.fromJson(String.valueOf(entry.getValue()), YzjStorageData.class));
        }
        return list;
    }

    @Override
    public boolean containsFile(String fileName, String owner) {
        for (YzjStorageData data : queryStorages(owner)) {
            if (TextUtils.equals(data.fileName, fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored name of this owner's file when it has one; otherwise the name, prefixed "n_yzj_"
     * when n other files of that name are stored.
     */
    @Override
    public String resolveFileName(String name, String owner) {
        int sameName = 0;
        for (YzjStorageData data : getStorages()) {
            if (TextUtils.equals(data.fileName, name)) {
                if (TextUtils.equals(data.source, owner)) {
                    return data.displayName;
                }
                sameName++;
            }
        }
        return sameName == 0 ? name : sameName + "_yzj_" + name;
    }

    @Override
    public List<YzjStorageData> queryStorages(String domain) {
        List<YzjStorageData> list = new ArrayList<>();
        for (YzjStorageData data : getStorages()) {
            if (TextUtils.equals(data.source, domain)) {
                list.add(data);
            }
        }
        return list;
    }

    @Override
    public void removeStorage(String key) {
        store().edit().remove(key).apply();
    }

    /**
     * Repair: records whose file no longer exists are dropped.
     */
    @Override
    public void invokeAdvanced() {
        for (YzjStorageData data : getStorages()) {
            if (!new File(PathUtils.getStoragePath() + data.displayName).exists()) {
                removeStorage(data.fileKey);
            }
        }
    }
}
