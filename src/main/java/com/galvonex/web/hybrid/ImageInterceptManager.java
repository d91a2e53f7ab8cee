/*
 * Intercepts image requests for a web view and answers at once with a streaming response whose
 * data arrives later. The response wraps the read end of a pipe, and the write end goes to a
 * ResourceLoader run on a private pool. Requests qualify only by file extension; the WebP entry
 * point also needs an Accept header starting with image/webp. One shared instance is created
 * lazily through the holder class.
 */
package com.galvonex.web.hybrid;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dornemex.xuntong.lightapp.runtime.sa.common.cache.ResourceLoader;
import com.galvonex.logsdk.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class ImageInterceptManager {
    private static final String TAG = "h";

    private ThreadFactory threadFactory = new BasicThreadFactory.Builder()
            .namingPattern("ResInterceptManager-%d")
            .build();

    /**
     * Core 2 threads, unbounded maximum, idle extra threads kept 50 s. A SynchronousQueue holds no
     * tasks, so each load that finds no idle thread gets a new one instead of waiting.
     */
    private ExecutorService executor = new ThreadPoolExecutor(2,
            Integer.MAX_VALUE, 50, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), threadFactory);

    private boolean isImageUrl(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.equals(extension, "jpg") ||
                TextUtils.equals(extension, "jpeg") ||
                TextUtils.equals(extension, "png") ||
                TextUtils.equals(extension, "webp") ||
                TextUtils.equals(extension, "gif")) {
            return true;
        }
        return false;
    }

    private static class ManagerHolder {

        private static ImageInterceptManager instance = new ImageInterceptManager();
    }

    public static ImageInterceptManager getInstance() {
        return ManagerHolder.instance;
    }

    @SuppressWarnings("all")
    private <T> T createImageResponse(Class<T> clazz, String url, String path) {
        T t = null;
        if (isImageUrl(url)) {
            try {
                String type;
                String extension;
                InputStream is;
                extension = MimeTypeMap.getFileExtensionFromUrl(url);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // The piped input is the response body. Reads on it block until data is written to
                // outputStream, which lets this method return before any bytes are fetched.
                PipedOutputStream outputStream = new PipedOutputStream();
                PipedInputStream inputStream = new PipedInputStream(outputStream);
                is = inputStream;
                // On API 21 and later, the six-argument constructor sets status 200, reason "ok"
                // and a wildcard Access-Control-Allow-Origin header. Older levels get only the
                // MIME type, charset and stream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppLog.logInfo(TAG, "getInterceptModel LOLLIPOP: " + path + "|" + url);
                    Map<String, String> headers = new HashMap<>(16);
                    headers.put("Access-Control-Allow-Origin", "*");
                    t = clazz.getConstructor(new Class[]{String.class, String.class, int.class, String.class, Map.class, InputStream.class})
                            .newInstance(type, "UTF-8", 200, "ok", headers, is);
                } else {
                    AppLog.logInfo(TAG, "getInterceptModel : " + path + "|" + url);
                    t = clazz.getConstructor(new Class[]{String.class, String.class, InputStream.class})
                            .newInstance(type, "UTF-8", is);
                }

                // The loader starts only after the response object is built; a reflection failure
                // above returns null and the pipe is never written.
                executor.execute(new ResourceLoader(url, outputStream, path));
                return t;
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.logInfo(TAG, "IOException: ");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                AppLog.logInfo(TAG, "IllegalAccessException: ");
            } catch (InstantiationException e) {
                e.printStackTrace();
                AppLog.logInfo(TAG, "InstantiationException: ");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                AppLog.logInfo(TAG, "NoSuchMethodException: ");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                AppLog.logInfo(TAG, "InvocationTargetException: ");
            }
        }

        return t;
    }

    @SuppressWarnings("all")
    public <T> T interceptWebpRequest(Class<T> clazz, String url, String path, Map<String, String> headers) {
        if (headers != null && headers.containsKey("Accept")) {
            String accept = headers.get("Accept");
            if (accept != null && accept.startsWith("image/webp")) {
                return createImageResponse(clazz, url, path);
            }
        }

        return null;
    }

    @SuppressWarnings("all")
    public <T> T interceptImage(Class<T> clazz, String url) {
        return createImageResponse(clazz, url, null);
    }
}
