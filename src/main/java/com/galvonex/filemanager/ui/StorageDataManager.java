/*
 * Keeps the selection of storage entries for a list screen, keyed by fileKey, and drives deletion
 * through a StorageCleanPresenter that reports loaded lists back to onStoragesLoaded. clearCache
 * shows a loading dialog and converts the selection to a list with the util
 * StorageDataManager.toStorageList. It then asks the presenter to delete those entries. The result
 * callback shows what is left and sends the LOAD_STORE_MODEL local broadcast that
 * StoreListenerPresenter listens for. The same selection map goes into the deletion, which removes
 * the deleted keys from it.
 */
package com.galvonex.filemanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.callback.StorageListContract;
import com.galvonex.filemanager.loader.StorageCleanPresenter;
import com.galvonex.logsdk.AppLog;
import com.galvonex.resources.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存储文件列表Presenter
 *
 */
public class StorageDataManager implements StorageListContract.StorageListCallback {

    private static final String TAG = "c";

    private HashMap<String, YzjStorageData> selectedFiles = new HashMap<>();

    private StorageListContract.StorageListView view;
    private StorageCleanPresenter presenter;

    public StorageDataManager(StorageListContract.StorageListView view) {
        this.view = view;
        this.presenter = new StorageCleanPresenter(this);
    }

    /**
     * Entries without a fileKey are never tracked, so they do not count toward the select-all
     * comparison.
     */
    private void updateSelected(boolean isCheck, YzjStorageData data) {

        if (null == data
                || TextUtils.isEmpty(data.fileKey)) {
            return;
        }

        String key = data.fileKey;
        if (isCheck) {
            getSelectedFiles().put(key, data);
        } else {
            getSelectedFiles().remove(key);
        }
    }

    /**
     * data must not be null, because its flag is set before the guarded update runs.
     */
    public void setChecked(boolean isCheck, YzjStorageData data) {
        data.isCheck = isCheck;

        updateSelected(isCheck, data);
        view.onLoadStart();
    }

    @Override
    public void onStoragesLoaded(List<YzjStorageData> datas) {
        if (null != view) {
            view.showStorages(datas);
        }
    }

    public void loadByMode() {
        presenter.restoreSelection();
    }

    public HashMap<String, YzjStorageData> getSelectedFiles() {
        if (null == selectedFiles) {
            selectedFiles = new HashMap<>();
        }
        return selectedFiles;
    }

    /**
     * 全选
     */
    public void selectAll(List<YzjStorageData> allData) {

        if (CollectionUtils2.isEmpty(allData)) {
            return;
        }

        ArrayList<YzjStorageData> backup = new ArrayList<>(allData);
        // Compares counts only: with 5 entries and 5 selected it returns early, even if the
        // selected keys belong to other entries.
        if (allData.size() <= getSelectedFiles().size()) {
            AppLog.logDebug(TAG, "you has already select all.");
            return;
        }

        // Each entry is changed in place, so the caller's objects end up checked as well.
        for (YzjStorageData data : backup) {
            data.isCheck = true;
            updateSelected(true,data);
        }

        onStoragesLoaded(backup);
        view.onLoadStart();
    }

    public void refresh() {
        view.release();
    }

    public void clearCache(Activity activity, List<YzjStorageData> allData) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        LoadingHelper.getInstance().showLoading(
                activity,
                ResourceIds.StringRes2.fm_file_clearing,
                false,
                false);

        // Example: 4 entries with 4 selected gives selectAll true; a null or empty list with
        // nothing selected also gives true.
        int allCount = CollectionUtils2.isEmpty(allData) ? 0 : allData.size();
        HashMap<String, YzjStorageData> selectMap = getSelectedFiles();
        ArrayList<YzjStorageData> selected = com.galvonex.filemanager.util.StorageDataManager.toStorageList(selectMap);
        boolean selectAll = allCount == selectMap.size();

        presenter.cleanStorage(
                selectAll,
                allData,
                selectMap,
                selected,
                new StorageCleanPresenter.StorageResultCallback() {
                    @Override
                    public void onResult(List<YzjStorageData> leftData) {
                        // The success text is shown for every result, including one returned after
                        // the deletion stopped on an exception.
                        LoadingHelper.getInstance().dismissLoading(CollectionUtils2.getString(
                                ResourceIds.StringRes2.fm_clear_cache_success));
                        onStoragesLoaded(leftData);
                        view.onLoadStart();
                        // Sent after the list is updated, so StoreListenerPresenter reloads the
                        // storage model from the post-deletion state.
                        LocalBroadcastManager.getInstance(MelvenixApplication.getContext())
                                .sendBroadcast(new Intent("com.galvonex.actions.LOAD_STORE_MODEL"));
                    }
                });
    }

    /**
     * view must still be set here, as it is called without a null check.
     */
    public void onDestroy() {
        getSelectedFiles().clear();
        view.onLoadEnd();
    }
}
