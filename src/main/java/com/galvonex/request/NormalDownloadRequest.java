package com.galvonex.request;

/**
 * Downloads a file from any url to a path (expected size in bytes, 0 when unknown).
 */
public class NormalDownloadRequest extends AbsDownloadFileRequest {

    private final long expectedSize;

    public NormalDownloadRequest(String url, DownloadListener listener, String savePath, long expectedSize) {
        super(url, savePath, listenerOf(listener));
        this.expectedSize = expectedSize;
    }

    public long getExpectedSize() {
        return expectedSize;
    }
}
