package com.melvenix.android.network;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a task's run() on a background pool, then its onSuccess or onFailure on the main thread.
 */
public class AsyncExecutor {

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs callback.run(param) in the background; returns the task id.
     */
    public static <T> int execute(final T param, final RequestCallback<T> callback) {
        final AsyncExecutor executor = getInstance();
        executor.pool.execute(new Runnable() {
            @Override
            public void run() {
                AbsException failure = null;
                try {
                    callback.run(param);
                } catch (AbsException e) {
                    failure = e;
                } catch (RuntimeException e) {
                    failure = new AbsException(e);
                }
                final AbsException error = failure;
                executor.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(param);
                        } else {
                            callback.onFailure(param, error);
                        }
                    }
                });
            }
        });
        return executor.ids.incrementAndGet();
    }

    public static <T> int runInBackground(T param, RequestCallback<T> callback) {
        return execute(param, callback);
    }

    /**
     * A background task with main-thread outcome callbacks.
     */
    public abstract static class RequestCallback<T> {

        public abstract void run(T param) throws AbsException;

        public void onSuccess(T param) {
        }

        public void onFailure(T param, AbsException e) {
        }
    }
}
