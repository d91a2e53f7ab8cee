/*
 * Gathers storage figures and runs cache clearing, reporting each result to a SelectionListener.
 * Each public query first calls the listener right away. It then hands the slow work to
 * AsyncRunner.run as a subscribe body that emits a single value, and a consumer passes that value
 * back to the listener. buildStorageInfo collects device block counts, the sizes of app folders
 * and the cache, and the stored file list into one StoragePresenter.
 */
package com.galvonex.filemanager.util;

import android.os.Environment;
import android.os.StatFs;

import com.galvonex.common.util.FileUtils2;
import com.galvonex.filemanager.callback.SelectionListener;
import com.galvonex.filemanager.loader.StoragePresenter;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.PathUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class StorageInfoLoader {

    public static void queryStorage(SelectionListener listener) {
        // The listener is told to clear its selection before the clearing starts, not after it
        // ends.
        if (listener != null)
            listener.onSelectionCleared();
        AsyncRunner.run(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Emits FileCleaner.clearCache's result once and completes, so the consumer runs a
                // single time with that Boolean.
                e.onNext(FileCleaner.clearCache());
                e.onComplete();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) throws Exception {
                if (listener != null) listener.onCheckAllChanged(result);
            }
        });
    }

    /**
     * Reads block counts for the external storage root with StatFs. For example, 1000 blocks of
     * 4096 bytes give a total of 4,096,000.
     */
    private static StoragePresenter buildStorageInfo() {
        StoragePresenter info = new StoragePresenter();
        File externalStorage = Environment.getExternalStorageDirectory();//根目录
        StatFs stat = new StatFs(externalStorage.getPath());

        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        long availableCount = stat.getAvailableBlocksLong();

        // Both products are taken as long values before widening to double.
        double totalSize = blockCount * blockSize;
        double availableSize = availableCount * blockSize;

        info.setTotalSize(totalSize);
        // The phone size receives the free bytes, and the available size receives total minus
        // free.
        info.setPhoneSize(availableSize);
        info.setAvailableSize(totalSize - availableSize);

        String path = PathUtils.getFileDir();
        double usedSize = FileUtils2.getPathSize(path);
        info.setUsedSize(usedSize);

        path = PathUtils.getAppDir();
        double appSize = FileUtils2.getDirSize(path);
        info.setAppSize(appSize);

        double otherSize = FileCleaner.calcCacheSize();
        info.setOtherSize(otherSize);

        // Progress is the size of the PathUtils file directory divided by the total device bytes.
        // For example, 512 MB on 64 GB gives about 0.0078.
        float progress = (float) (usedSize / totalSize);
        info.setProgress(progress);

        info.setFiles(StorageDataManager.getStorageList());

        info.setPath(PathUtils.getAppDir());

        return info;
    }

    public static void queryStorageInfo(final boolean editMode, final SelectionListener listener) {
        // The edit mode is reported to the listener right away, before the storage figures are
        // ready.
        if (listener != null) listener.onEditModeChanged(editMode);

        AsyncRunner.run(new ObservableOnSubscribe<StoragePresenter>() {
            @Override
            public void subscribe(ObservableEmitter<StoragePresenter> e) throws Exception {
                StoragePresenter info = buildStorageInfo();
                e.onNext(info);
                e.onComplete();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleInfo((StoragePresenter) o);
            }

            public void handleInfo(StoragePresenter info) throws Exception {
                if (listener != null) {
                    // The listener receives the same editMode value captured at call time,
                    // together with the finished StoragePresenter.
                    listener.onItemChecked(editMode, info);
                }
            }
        });
    }

}
