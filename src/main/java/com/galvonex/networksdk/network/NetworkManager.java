package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.networksdk.ServerClock;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends requests to the app's server over HTTP: synchronously ({@link #execute}) or on a pool with
 * the outcome delivered to the request's listener on the main thread ({@link #enqueue}).
 */
public class NetworkManager {

    private static final int TIMEOUT_MS = 30000;
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Long, Request<?>> pending = new ConcurrentHashMap<>();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the request on the calling thread (never the main thread) and returns its outcome; the
     * listener is not called.
     */
    public <T> Response<T> execute(Request<T> request) {
        NetworkResponse networkResponse;
        try {
            networkResponse = perform(request);
        } catch (NetworkException e) {
            return Response.error(e);
        }
        Response<T> response = request.parseNetworkResponse(networkResponse);
        response.setNetworkInfo(networkResponse.getStatusCode(), networkResponse.getHeaders());
        return response;
    }

    /**
     * Queues the request; returns its id for {@link #cancel}.
     */
    public <T> int enqueue(final Request<T> request) {
        final int id = ids.incrementAndGet();
        request.setId(id);
        pending.put((long) id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = execute(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending.remove((long) id);
                        request.deliverResponse(response);
                    }
                });
            }
        });
        return id;
    }

    public <T> int sendRequest(Request<T> request) {
        return enqueue(request);
    }

    public <T> int send(Request<T> request) {
        return enqueue(request);
    }

    public <T> int add(Request<T> request) {
        return enqueue(request);
    }

    public <T> int submit(Request<T> request) {
        return enqueue(request);
    }

    public <T> int performAsync(Request<T> request) {
        return enqueue(request);
    }

    public <T> Response<T> performSync(Request<T> request) {
        return execute(request);
    }

    /**
     * The outcome as an Observable that runs the request on the io scheduler when subscribed.
     */
    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        return Observable.fromCallable(() -> execute(request)).subscribeOn(Schedulers.io());
    }

    public <T> Observable<Response<T>> requestRx(Request<T> request) {
        return rxRequest(request);
    }

    public <T> Observable<Response<T>> observeRequest(Request<T> request) {
        return rxRequest(request);
    }

    /**
     * Cancels a queued request: its listener is not called.
     */
    public void cancel(long id) {
        Request<?> request = pending.remove(id);
        if (request != null) {
            request.cancel();
        }
    }

    public void cancelRequest(long id) {
        cancel(id);
    }

    public long currentTime() {
        return ServerClock.getInstance().getServerTime();
    }

    private NetworkResponse perform(Request<?> request) throws NetworkException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("openToken", ServerClock.getInstance().getOpenToken());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (request.getMethod() == Request.GET || body == null) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            long date = conn.getDate();
            if (date > 0) {
                ServerClock.getInstance().setServerTime(date);
            }
            return new NetworkResponse(status, data, headers);
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
