/*
 * Thin forwarder that passes a new folder listing to FileListAdapter.refreshList, and does nothing
 * when it was built with a null adapter.
 */
package com.galvonex.filemanager.ui.adapter.presenter;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.ui.adapter.FileListAdapter;

import java.util.List;

public class FileListPresenter {

    private FileListAdapter listener;

    public FileListPresenter(FileListAdapter listener){
        this.listener = listener;
    }

    public void refreshList(final String folderPathKey, List<FileItem> nextFileItems, FEConfig config){
        if(listener != null){
            // The arguments are passed through unchanged, so the adapter's lock and selection
            // restore apply.
            listener.refreshList(folderPathKey, nextFileItems, config);
        }
    }
}
