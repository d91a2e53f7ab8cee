package com.galvonex.camera.business.request;

import com.galvonex.camera.util.FileHelper;
import com.galvonex.request.AbsDownloadFileRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

/**
 * Downloads a chat video from the file server (docrest/file/downloadfile/<fileId>, or the
 * file's own download url) to FileHelper's temporary path; FileHelper.onVideoDownloaded moves it
 * into place.
 */
public class VideoDownloadRequest extends AbsDownloadFileRequest {

    public VideoDownloadRequest(KdFileInfo fileInfo, Callback callback) {
        super(fileInfo.getDownloadUrl() != null && !fileInfo.getDownloadUrl().isEmpty()
                        ? fileInfo.getDownloadUrl()
                        : UrlUtils.buildUrl("/docrest/file/downloadfile/" + fileInfo.getFileId()),
                FileHelper.getTempVideoPath(fileInfo), listenerOf(callback));
    }
}
