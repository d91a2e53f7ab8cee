/*
 * Chooses a scanner from config.showMode, runs its load through RxUtils.execute, and passes the
 * resulting folder list to the callback while keeping it as the latest result. Only one task is
 * tracked at a time, through disposable. load, onRelease and the task's own completion handler all
 * clear it. A new load disposes any pending one first, so a superseded scan does not deliver.
 */
package com.galvonex.mediapicker.loader;

import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.callback.MediaViewContract;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.scanner.GalleryScanner;
import com.galvonex.mediapicker.scanner.ImageScanner;
import com.galvonex.mediapicker.scanner.MixedScanner;
import com.galvonex.mediapicker.scanner.VideoScanner;
import com.galvonex.utils.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 图片，视频和混合目录加载管理器
 * 按显示模式加载不同类型的目录（图片，视频和混合）
 */
public class FolderLoader {

    /**
     * 图片和视频数据加载回调接口
     */
    private MediaViewContract.FolderListCallback callback;
    /**
     * Holds the last delivered list. It is null before the first delivery and after onRelease.
     */
    private List<MediaFolder> folders;
    private Disposable disposable;

    public FolderLoader(MediaViewContract.FolderListCallback callback) {
        this.callback = callback;
    }

    /**
     * Safe to call repeatedly: it disposes only a live task and then nulls the handle, so later
     * calls do nothing until the next load.
     */
    private void disposeLoad() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    /**
     * notify2Check is not read here. It is passed unchanged to onFoldersLoaded.
     */
    public void load(final GalleryMConfig config, final boolean notify2Check) {
        final GalleryScanner ifs;
        // 显示模式：0 仅图片，2 仅视频，其它为图片和视频混合
        if (config.showMode == 0) {
            ifs = new ImageScanner();
        } else if (config.showMode == 2) {
            ifs = new VideoScanner();
        } else {
            ifs = new MixedScanner();
        }

        // A second load disposes the previous task before overwriting this field, so only the
        // latest scan delivers.
        disposeLoad();
        disposable = RxUtils.execute(new ObservableOnSubscribe<List<MediaFolder>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaFolder>> stemitter) throws Exception {
                // The scanner result is cast without a check. A result that is not a List of
                // MediaFolder fails only when the elements are used.
                List<MediaFolder> data = (List<MediaFolder>) ifs.load(config);
                AppLog.d("MediaPicker", "load scan gallery task:" + ifs.getLoaderName());
                stemitter.onNext(data);
                stemitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<List<MediaFolder>>() {
            @Override
            public void accept(List<MediaFolder> mediaFolders) throws Exception {
                deliverFolders(mediaFolders, notify2Check);
                // Once the result is delivered, the finished task drops its handle, so onRelease
                // has nothing left to cancel.
                disposeLoad();
            }
        }, 0L);
    }

    public List<MediaFolder> getFolders() {
        return folders;
    }

    public void onRelease() {
        disposeLoad();
        if (folders != null) {
            // Clears the delivered list in place. Any holder of the same reference, such as a
            // callback that stored it, also sees it empty.
            folders.clear();
            folders = null;
        }
    }

    /**
     * Replaces folders even when there is no callback. Because the method is public, callers can
     * push a list without scanning.
     */
    public void deliverFolders(List<MediaFolder> data, boolean notify2Check) {
        this.folders = data;
        if (callback != null) {
            callback.onFoldersLoaded(data, notify2Check);
        }
    }

}
