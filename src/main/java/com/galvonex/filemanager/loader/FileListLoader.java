/*
 * Scans a directory and delivers its entries, wrapped as unchecked list items, to the callback
 * given at construction. loadFiles hands the work to AsyncRunner.runAsync. The subscribe body
 * calls LocalFileScanner.scanFiles, logs each found entry, converts the result with
 * toCheckableItems and emits it once. The consumer then forwards that list, with the scanned path,
 * to onFilesLoaded. The callback is the only shared state, and when it is null the result is
 * dropped.
 */
package com.galvonex.filemanager.loader;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.filemanager.api.core.scan.listener.FileScanListener;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileListContract;
import com.galvonex.filemanager.util.LocalFileScanner;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.AsyncRunner;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描本地文件管理器
 *
 */
public class FileListLoader {

    private static final String TAG = "a";

    /**
     * Receives each finished scan; null is tolerated and simply discards results.
     */
    private FileListContract.FileListCallback listener;

    public FileListLoader(FileListContract.FileListCallback listener) {
        this.listener = listener;
    }

    /**
     * Wraps each entry in a FileItem with its check flag cleared and a type code chosen from
     * isDirectory, then sorts the items. Null or empty input yields a new empty list, never null.
     */
    private List<FileItem> toCheckableItems(List<FileEntry> entries) {

        List<FileItem> items = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(entries)) {

            for (FileEntry entry : entries) {
                FileItem item = new FileItem();
                item.setFile(entry);
                item.setCheck(false);
                // 100: 目录, 101: 文件
                item.setItemType(entry.isDirectory() ? 100 : 101);

                items.add(item);
            }

            // Sorting runs only after every item is built, so the caller gets FileItem's natural
            // ordering rather than the order the scan found them in.
            Collections.sort(items);
        }
        return items;
    }

    public void loadFiles(final String path, final boolean showHidden) {
        AsyncRunner.runAsync(
                new ObservableOnSubscribe<List<FileItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<FileItem>> emitter) throws Exception {

                        ArrayList<FileEntry> fileList = LocalFileScanner.scanFiles(
                                path, showHidden, new FileScanListener() {
                                    @Override
                                    public void onFileFound(FileEntry data) {
                                        if (data != null) {
                                            AppLog.logDebug(TAG, "find file:" + data.toString());
                                        }
                                    }
                                });

                        // The consumer reports the path passed in, not one derived from the
                        // entries, so the view learns which directory the list belongs to.
                        emitter.onNext(toCheckableItems(fileList));
                        emitter.onComplete();
                    }
                },
                new Consumer<List<FileItem>>() {
                    @Override
                    public void accept(List<FileItem> fileItems) throws Exception {
                        if (listener != null) {
                            listener.onFilesLoaded(path, fileItems);
                        }
                    }
                }
        );
    }


}
