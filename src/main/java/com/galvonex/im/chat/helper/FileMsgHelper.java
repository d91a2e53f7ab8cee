package com.galvonex.im.chat.helper;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.util.StorageDataManager;
import com.melvenix.android.domain.KdFileInfo;

import java.util.UUID;

/**
 * Local bookkeeping of file messages.
 */
public class FileMsgHelper {

    /**
     * A file I sent is on this device, so it is listed with the stored files.
     */
    public static void saveSentFile(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        YzjStorageData data = new YzjStorageData();
        data.fileKey = UUID.randomUUID().toString();
        data.fileName = fileInfo.getDownloadFileNameCompat();
        data.displayName = StorageDataManager.getFileName(fileInfo);
        data.fileExt = fileInfo.getFileExt();
        data.fileSize = fileInfo.getFileLength();
        data.source = YzjStorageData.generateFileSource(fileInfo);
        data.downloadTime = System.currentTimeMillis();
        StorageDataManager.persistStorage(data);
    }
}
