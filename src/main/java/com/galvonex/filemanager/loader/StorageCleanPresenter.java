/*
 * Deletes selected storage entries and loads the storage list, reporting results through
 * callbacks. cleanStorage runs deleteSelectedFiles inside AsyncRunner.runAsync and passes the
 * surviving entries to a StorageResultCallback. restoreSelection replays the list held by the
 * StoragePresenter cached in FileStoreManager. When no presenter is cached, it fetches the list
 * through loadAllStorage, which also refreshes that cache. onItemChecked is the only
 * SelectionListener method with a body, and it stores the presenter that restoreSelection later
 * reads.
 */
package com.galvonex.filemanager.loader;

import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.filemanager.FileStoreManager;
import com.galvonex.filemanager.api.core.source.UserTeamStorageSource;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.callback.SelectionListener;
import com.galvonex.filemanager.callback.StorageListContract;
import com.galvonex.filemanager.util.StorageDataManager;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.AsyncRunner;
import org.apache.commons.io.FileUtils;

import java.io.File;
import com.galvonex.utils.PathUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StorageCleanPresenter implements SelectionListener {

    private static final String TAG = "b";

    /**
     * Gets loaded storage lists; it may be null, in which case loads still refresh
     * FileStoreManager but nothing is shown.
     */
    private StorageListContract.StorageListCallback listener;

    public StorageCleanPresenter(StorageListContract.StorageListCallback listener) {
        this.listener = listener;
    }

    /**
     * Removes each selected entry whose file exists at PathUtils.getStoragePath() plus its
     * displayName, and returns a copy of allStorage without those entries. For each one it removes
     * the entry from the source, deletes the file quietly and takes the key out of the caller's
     * selectMap in place, so a caller sharing that map sees its selection shrink. selectAll is
     * only logged. Example: allStorage [A, B, C] and selected [B, D], where only B's file exists,
     * gives [A, C], and D stays in selectMap.
     */
    private List<YzjStorageData> deleteSelectedFiles(
            boolean selectAll,
            List<YzjStorageData> allStorage,
            HashMap<String, YzjStorageData> selectMap,
            List<YzjStorageData> selected) {

        List<String> deletedKeys = new ArrayList<>();
        // Working on a copy leaves the caller's allStorage list untouched.
        List<YzjStorageData> backup = new ArrayList<>(allStorage);

        try {

            if (!CollectionUtils2.isEmpty(selected)) {

                AppLog.logDebug(TAG, "delete files invoke selectAll:" + selectAll);

                UserTeamStorageSource source = StorageDataManager.getStorageSource();

                for (YzjStorageData data : selected) {
                    String path = PathUtils.getStoragePath() + data.displayName;
                    // A null storage source skips every entry, so nothing is deleted and the full
                    // copy comes back.
                    if (FileUtils2.exists(path) && source != null) {
                        source.removeStorage(data.fileKey);
                        deletedKeys.add(data.fileKey);
                        selectMap.remove(data.fileKey);
                        FileUtils.deleteQuietly(new File(path));
                    }
                }

            }

            if (!CollectionUtils2.isEmpty(deletedKeys)) {
                Iterator<YzjStorageData> iterator = backup.iterator();
                while (iterator.hasNext()) {
                    YzjStorageData next = iterator.next();
                    // Entries whose fileKey is null or empty are never filtered out here, even
                    // when such a key was recorded.
                    if (!TextUtils.isEmpty(next.fileKey) && deletedKeys.contains(next.fileKey)) {
                        iterator.remove();
                    }
                }
            }

            return backup;
        } catch (Exception e) {
            AppLog.logDebug(TAG, "delete select files occur exception:" + e.getMessage());
        }

        return backup;
    }

    /**
     * Fetches the list from the util StorageDataManager, shows it through the listener, then
     * passes the same list to FileStoreManager.refreshStorage. The refresh runs even when the
     * listener is null.
     */
    private void loadAllStorage() {
        AsyncRunner.runAsync(
                new ObservableOnSubscribe<List<YzjStorageData>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<YzjStorageData>> emitter) throws Exception {

                        List<YzjStorageData> storages = StorageDataManager.getStorageList();

                        emitter.onNext(storages);
                        emitter.onComplete();
                    }
                },
                new Consumer<List<YzjStorageData>>() {
                    @Override
                    public void accept(List<YzjStorageData> yzjStorageData) throws Exception {

                        if (listener != null) {
                            listener.onStoragesLoaded(yzjStorageData);
                        }

                        FileStoreManager.getInstance().refreshStorage(yzjStorageData);
                    }
                }
        );
    }

    @Override
    public void onItemChecked(boolean check, StoragePresenter data) {
        if (null != data) {
            FileStoreManager.getInstance().setPresenter(data);
        }
    }

    @Override
    public void onEditModeChanged(boolean isEdit) {

    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onCheckAllChanged(boolean isAll) {

    }

    /**
     * Runs the deletion through AsyncRunner and passes the remaining entries to callback, which
     * may be null. The deletion reads allStorage and selected and removes keys from selectMap when
     * it runs.
     */
    public void cleanStorage(final boolean selectAll,
                             final List<YzjStorageData> allStorage,
                             final HashMap<String, YzjStorageData> selectMap,
                             final List<YzjStorageData> selected,
                             final StorageResultCallback callback) {

        AsyncRunner.runAsync(
                new ObservableOnSubscribe<List<YzjStorageData>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<YzjStorageData>> emitter) throws Exception {

                        List<YzjStorageData> leftDatas = deleteSelectedFiles(
                                selectAll,
                                allStorage,
                                selectMap,
                                selected);

                        emitter.onNext(leftDatas);
                        emitter.onComplete();
                    }
                },
                new Consumer<List<YzjStorageData>>() {
                    @Override
                    public void accept(List<YzjStorageData> leftData) throws Exception {
                        if (null != callback) {
                            callback.onResult(leftData);
                        }
                    }
                }
        );
    }

    /**
     * A cached presenter is replayed as is, even when its file list is null.
     */
    public void restoreSelection() {

        StoragePresenter storeData = FileStoreManager.getInstance().getPresenter();
        if (null != storeData) {

            if (null != listener) {
                List<YzjStorageData> files = storeData.getFiles();
                listener.onStoragesLoaded(files);
            }

        } else {
            loadAllStorage();
        }
    }

    /**
     * Receives the entries left after cleanStorage.
     */
    public interface StorageResultCallback {
        void onResult(List<YzjStorageData> storages);
    }
}
