/*
 * Serves one URL into a PipedOutputStream during run, so a reader on the connected
 * PipedInputStream receives the body. Non-POST requests are answered from CacheManager when an
 * unexpired entry exists. Otherwise the request goes to the network: a 2xx body is stored in the
 * cache and then streamed back out of it, and other outcomes write the raw body or an empty one.
 * Each branch ends by closing the pipe, which gives the reader end of stream instead of leaving it
 * blocked.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.support.annotation.NonNull;

import org.apache.commons.io.IOUtils;
import com.galvonex.language.LanguageUtil;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.client.ClientProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.BasicNetwork;
import com.galvonex.networksdk.network.Network;
import com.galvonex.networksdk.network.NetworkConfig;
import com.galvonex.networksdk.network.NetworkResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;

public class ResourceLoader implements Runnable {
    private PipedOutputStream pipe;
    private String mUrl;
    final private String TAG = getClass().getSimpleName();
    /**
     * Stays 0 unless the method string is POST in any letter case, which sets it to 1; the value
     * goes straight to UrlRequest as its method code.
     */
    private int requestMethod = 0;

    public ResourceLoader(String url, PipedOutputStream os, String method) {
        this.mUrl = url;
        this.pipe = os;

        if (method != null && method.equalsIgnoreCase("POST")) {
            requestMethod = 1;
        }
    }

    @Override
    public void run() {
        // Only requestMethod 0 reads the cache, so a POST always goes to the network, though a
        // POST's 2xx response is still written to the cache below.
        CacheResult result = requestMethod == 0 ? CacheManager.getInstance().get(mUrl) : null;
        if (result != null) {
            AppLog.i(TAG, "ResRequestRunnable | load from cache.");
            copyData(result, pipe);
            return;
        }
        UrlRequest request = new UrlRequest(requestMethod, mUrl, null);
        NetworkConfig config = new NetworkConfig();
        config.setLanguage(LanguageUtil.getLanguage());
        NetworkResponse response = null;
        // Builds a new network object with the default client and the current language on each
        // run.
        Network baseNetwork = new BasicNetwork(null, null, null, ClientProvider.getDefaultClient(), config);
        try {
            response = baseNetwork.performRequest(request);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        // Null when performRequest threw a NetworkException; the reader then gets an empty body.
        if (response == null) {
            try {
                pipe.write(new byte[]{});
                pipe.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(pipe);
                AppLog.i(TAG, "ResRequestRunnable | load from Network | fail");
            }
        } else {
            // Status 200 to 299 counts as success. A 204 is cached and served, while a 304 or 404
            // takes the else branch and writes the response data without caching.
            if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                // put consumes the response stream into the cache, and reading the entry back
                // gives a fresh stream to copy. If nothing can be read back, the body falls back
                // to response.getData().
                CacheManager.getInstance().put(mUrl, response.getInputStream());
                CacheResult cacheResult = CacheManager.getInstance().get(mUrl);
                if (cacheResult != null) {
                    copyData(cacheResult, pipe);
                } else {
                    try {
                        pipe.write(response.getData());
                        pipe.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeQuietly(pipe);
                    }
                }
                AppLog.i(TAG, "ResRequestRunnable | load from Network | success");
            } else {
                try {
                    pipe.write(response.getData());
                    pipe.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(pipe);
                }

                AppLog.i(TAG, "ResRequestRunnable | load from Network | fail");
            }
        }
    }

    /**
     * Copies a cached body into the output and closes both streams. The length comes from the
     * entry, or from available() when the stored value is 0. Up to 2 MiB (2,097,152 bytes), the
     * body is read into one array and written at once; above that it is streamed in 8 KiB chunks,
     * so a 3,000,000-byte body is never held whole in memory.
     */
    private void copyData(CacheResult result, @NonNull OutputStream outputStream) {
        InputStream mInputStream = result.mInputStream;
        if (null != mInputStream) {
            long length = result.length;
            // 缓存中没有记录长度时 使用可读取的字节数
            if (length == 0) {
                try {
                    length = mInputStream.available();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (length <= 1024 * 1024 * 2) {
                try {
                    byte[] data = IOUtils.toByteArray(mInputStream);
                    outputStream.write(data);
                    outputStream.flush();
                } catch (IOException e) {
                    AppLog.e(TAG, "copyData e:" + e.getMessage());
                } finally {
                    // Closing in finally ends the reader's stream even after an IOException.
                    IOUtils.closeQuietly(outputStream);
                    IOUtils.closeQuietly(mInputStream);
                }
            } else {
                byte[] buf = new byte[8 * 1024];
                int length2;
                try {
                    while ((length2 = mInputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, length2);
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    AppLog.e(TAG, "copyData e:" + e.getMessage());
                } finally {
                    IOUtils.closeQuietly(outputStream);
                    IOUtils.closeQuietly(mInputStream);
                }
            }
        } else {
            // Nothing to copy: closing the pipe ends the reader's stream instead of blocking it.
            IOUtils.closeQuietly(outputStream);
        }
    }

}
