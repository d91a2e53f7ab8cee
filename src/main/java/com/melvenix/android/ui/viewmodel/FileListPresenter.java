package com.melvenix.android.ui.viewmodel;

import com.dornemex.eas.eclite.message.openserver.DocListRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.renhe.yzj.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads pages of my documents from the document service, and keeps the files seen so far by list
 * type so they can be shown and searched again without the network. Results go to the listeners on
 * the main thread.
 */
public class FileListPresenter {

    /** Told what loading brought. Each screen takes the calls it needs. */
    public interface FileListLoadListener {
        default void onLoadResult(int requestCode, Object files) {
        }

        default void onLoadFailed(int requestCode) {
        }

        default void onLoadError(String message) {
        }

        default void onLoadFailed(String message) {
        }

        default void onLoadFinished(int requestCode) {
        }

        default void onPairLoaded(int requestCode, Object left, Object right) {
        }

        default void onRangeLoaded(int requestCode, Object list, int start, int end) {
        }

        default void onRangeUpdated(int requestCode, Object data, int start, int end) {
        }
    }

    /** Told which files of a type were kept. */
    public interface FileListSearchListener {
        default void onSearchResult(String type, List<KdFileInfo> files) {
        }

        default void onAppendFiles(String type, List<KdFileInfo> files) {
        }
    }

    private static final Map<String, List<KdFileInfo>> CACHE = new HashMap<>();

    private final CompositeDisposable requests = new CompositeDisposable();
    private FileListLoadListener loadListener;
    private FileListSearchListener searchListener;

    public void setLoadListener(FileListLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSearchListener(FileListSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /** Loads one page; the files come back with the request code. */
    public void loadPage(DocListRequest request, final int requestCode) {
        if (request == null) {
            loadListener.onLoadFailed(requestCode);
            return;
        }
        requests.add(NetworkManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<KdFileInfo>>>() {
                    @Override
                    public void accept(Response<List<KdFileInfo>> response) {
                        if (response.isSuccess()) {
                            loadListener.onLoadResult(requestCode, response.getResult());
                        } else {
                            loadListener.onLoadFailed(requestCode);
                            loadListener.onLoadFailed(response.getError().getMessage());
                            loadListener.onLoadError(response.getError().getMessage());
                        }
                        loadListener.onLoadFinished(requestCode);
                    }
                }));
    }

    public void load(DocListRequest request, int requestCode) {
        loadPage(request, requestCode);
    }

    /** The kept files of a type (share mode keeps only shareable ones), given as files to append. */
    public void loadFiles(String type, boolean shareMode) {
        searchListener.onAppendFiles(type, kept(type, shareMode));
    }

    /** The kept files of a type (share mode keeps only shareable ones), given as a search result. */
    public void search(String type, boolean shareMode) {
        searchListener.onSearchResult(type, kept(type, shareMode));
    }

    /** Keeps the files under the type, after any kept before. */
    public void cacheFiles(List<KdFileInfo> files, String type) {
        synchronized (CACHE) {
            List<KdFileInfo> kept = CACHE.get(type);
            if (kept == null) {
                kept = new ArrayList<>();
                CACHE.put(type, kept);
            }
            kept.addAll(files);
        }
    }

    /** Shareable files have an extension in share_file_ext, the list that share mode asks the server for. */
    private static List<KdFileInfo> kept(String type, boolean shareMode) {
        List<String> shareable = Arrays.asList(ResourceUtils.getString(R.string.share_file_ext).toLowerCase(Locale.ROOT).split(","));
        synchronized (CACHE) {
            List<KdFileInfo> kept = CACHE.get(type);
            List<KdFileInfo> files = kept == null ? new ArrayList<KdFileInfo>() : new ArrayList<>(kept);
            if (shareMode) {
                for (Iterator<KdFileInfo> it = files.iterator(); it.hasNext(); ) {
                    String ext = it.next().getFileExt();
                    if (ext == null || !shareable.contains(ext.toLowerCase(Locale.ROOT))) {
                        it.remove();
                    }
                }
            }
            return files;
        }
    }

    /** Drops the requests still running. */
    public void release() {
        requests.clear();
    }
}
