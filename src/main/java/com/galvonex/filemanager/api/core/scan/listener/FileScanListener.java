package com.galvonex.filemanager.api.core.scan.listener;

import com.galvonex.filemanager.bean.FileEntry;

/**
 * Told of each entry LocalFileScanner accepts while it walks a folder.
 */
public interface FileScanListener {

    void onFileFound(FileEntry data);
}
