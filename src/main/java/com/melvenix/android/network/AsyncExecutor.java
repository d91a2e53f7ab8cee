package com.melvenix.android.network;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a task's run() on a background pool, then its onSuccess or onFailure on the main thread.
 * A canceled task gets neither.
 */
public class AsyncExecutor {

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs callback.run(param) in the background; returns the task id.
     */
    public static <T> int execute(final T param, final RequestCallback<T> callback) {
        final AsyncExecutor executor = getInstance();
        final int id = executor.ids.incrementAndGet();
        executor.running.put(id, executor.pool.submit(new Runnable() {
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
                        if (executor.running.remove(id) == null) {
                            return;
                        }
                        if (error == null) {
                            callback.onSuccess(param);
                        } else {
                            callback.onFailure(param, error);
                        }
                    }
                });
            }
        }));
        return id;
    }

    /**
     * Stops the task if it still runs; its callbacks are not called.
     */
    public void cancel(int id) {
        Future<?> future = running.remove(id);
        if (future != null) {
            future.cancel(true);
        }
    }

    public void cancel(int id, boolean mayInterrupt) {
        cancel(id);
    }

    /**
     * The executor also manages the tasks it runs.
     */
    public AsyncExecutor getTaskManager() {
        return this;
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
