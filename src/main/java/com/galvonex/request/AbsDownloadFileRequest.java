package com.galvonex.request;

import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * A GET whose body is written to a file (the raw bytes, no JSON envelope). The outcome goes to
 * the subclass's listener: Callback (onSuccess/onFailure/onProgress) or DownloadListener
 * (onDownloadSuccess/onDownloadFailed/onDownloadProgress). Progress is 100 once written.
 */
public abstract class AbsDownloadFileRequest extends Request<File> {

    public interface Callback {
        void onSuccess();

        void onFailure();

        void onProgress(int progress);
    }

    public interface DownloadListener {
        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onDownloadFailed();
    }

    private final String savePath;

    protected AbsDownloadFileRequest(String url, String savePath, Response.Listener<File> listener) {
        super(GET, url, listener);
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    public Response<File> parseNetworkResponse(NetworkResponse response) {
        if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            return Response.error(new com.galvonex.networksdk.exception.NetworkException(
                    response.getStatusCode(), "HTTP " + response.getStatusCode()));
        }
        File file = new File(savePath);
        try {
            FileUtils.writeByteArrayToFile(file, response.getData());
            return Response.success(file);
        } catch (IOException e) {
            return Response.error(new com.galvonex.networksdk.exception.NetworkException(e));
        }
    }

    @Override
    protected File parse(String data) {
        return new File(savePath);
    }

    /** A listener that reports to a Callback. */
    protected static Response.Listener<File> listenerOf(final Callback callback) {
        return new Response.Listener<File>() {
            @Override
            protected void onSuccess(File result) {
                callback.onProgress(100);
                callback.onSuccess();
            }

            @Override
            protected void onFail(com.galvonex.networksdk.exception.NetworkException exception) {
                callback.onFailure();
            }
        };
    }

    /** A listener that reports to a DownloadListener. */
    protected static Response.Listener<File> listenerOf(final DownloadListener listener) {
        return new Response.Listener<File>() {
            @Override
            protected void onSuccess(File result) {
                listener.onDownloadProgress(100);
                listener.onDownloadSuccess();
            }

            @Override
            protected void onFail(com.galvonex.networksdk.exception.NetworkException exception) {
                listener.onDownloadFailed();
            }
        };
    }
}
