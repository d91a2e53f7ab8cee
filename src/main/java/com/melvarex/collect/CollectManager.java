/*
 * Runs a set of registered collection tasks as one batch and reports the outcome to listeners.
 * Tasks are kept in a shared map by name key, and the map can only change while no run is active.
 * startCollect sorts the tasks on the callback looper into not-ready, deferred and ready lists,
 * and uses the context's ready mode to decide whether to go ahead. Deferred tasks are then
 * processed one at a time on a single-thread executor, each waiting for a signal message, before
 * the ready tasks run. A finish message counts done tasks and dispatches accepted data once every
 * started task is done.
 */
package com.melvarex.collect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.melvarex.x.collect.error.ErrorListener;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the message callback for both looper threads, their uncaught exception handler, and the
 * executor's rejection handler, so all three kinds of event end up in this one object.
 */
@SuppressLint("NewApi")
public final class CollectManager implements Handler.Callback, Thread.UncaughtExceptionHandler,
        RejectedExecutionHandler {
    /**
     * Sent once to each looper at start; handling it installs this object as the uncaught
     * exception handler of that looper's thread.
     */
    public static final int WHAT_INIT = -1;
    /**
     * Built eagerly at class load, so both looper threads start the first time the class is used.
     */
    private static volatile CollectManager instance = new CollectManager();
    /**
     * Static and keyed by name key, so adding a task whose key is already present replaces the old
     * one; created lazily by initCollectors, so it can be null before the first add or start.
     */
    private static Map<String, AbstractTask<?, ?, ?>> collectors;

    /**
     * Set by a successful sort in startCollect and cleared when the finish handler sees every
     * started task done, when a start fails, or when a looper thread dies; while set, the add and
     * remove methods leave the map alone.
     */
    private AtomicBoolean collecting = new AtomicBoolean(false);
    private Handler collectHandler;
    private ErrorListener errorListener;
    private CollectCallback callback;
    /**
     * Its name must stay in step with the name test in uncaughtException, which uses the suffix to
     * decide which looper to rebuild.
     */
    private HandlerThread collectThread = new HandlerThread(CollectManager.class.getSimpleName() + "_1");
    private HandlerThread callbackThread;
    private Handler callbackHandler;
    private ResultCallback resultCallback;
    /**
     * Refilled on every start and reused across runs; the finish handler compares its done count
     * against the sizes of this list and deferredList.
     */
    private List<AbstractTask<?, ?, ?>> readyList;
    private List<AbstractTask<?, ?, ?>> deferredList;
    private List<AbstractTask<?, ?, ?>> notReadyList;

    /**
     * One worker thread and a queue of one, so at most one deferred batch runs and one waits; any
     * further submit goes to rejectedExecution.
     */
    private final ExecutorService singleExecutor;

    private final Lock monitorLock;
    private final Condition monitorCondition;
    /**
     * Unconsumed signals, guarded by monitorLock; a counter rather than a flag, so several early
     * signals are each kept.
     */
    private int pendingSignals;

    private CollectManager() {
        collectThread.start();
        collectHandler = new Handler(collectThread.getLooper(), this);
        collectHandler.sendEmptyMessage(WHAT_INIT);

        callbackThread = new HandlerThread(CollectManager.class.getSimpleName() + "_2");
        callbackThread.start();
        callbackHandler = new Handler(callbackThread.getLooper(), this);
        callbackHandler.sendEmptyMessage(WHAT_INIT);

        singleExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1), this);
        monitorLock = new ReentrantLock();
        monitorCondition = monitorLock.newCondition();
    }

    public static CollectManager getInstance() {
        return instance;
    }

    /**
     * Runs on the callback looper. Deferred tasks go first on the executor thread, and future.get
     * blocks this looper until each deferred task has been processed and signalled; only then are
     * ready tasks processed here, in list order. For example, two deferred tasks need two what==1
     * messages before any ready task starts.
     */
    private void collectAll(final CollectContext context, final List<AbstractTask<?, ?, ?>> readyList,
                            final List<AbstractTask<?, ?, ?>> deferredList) {
        if (!deferredList.isEmpty()) {
            try {
                Future<?> covertFuture = singleExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < deferredList.size(); i++) {
                            AbstractTask<?, ?, ?> collectTask = deferredList.get(i);
                            collectTask.process(context);

                            SWLog.d("handleMessage: wait");
                            // blocks until a message with what == 1 signals the next task
                            awaitSignal();
                        }
                    }
                });
                // If the deferred run throws or this wait is interrupted, the failure is logged
                // and the ready tasks still run below.
                covertFuture.get();
            } catch (ExecutionException e) {
                SWLog.tag("e").w(e, "singleThreadExecutor submit fail");
            } catch (InterruptedException e) {
                SWLog.tag("e").w(e, "singleThreadExecutor submit fail");
            }
        }

        for (int i = 0; i < readyList.size(); i++) {
            AbstractTask<?, ?, ?> collectTask = readyList.get(i);
            collectTask.process(context);
        }
    }

    /**
     * Builds a what==2 message for the collect looper; handleMessage reads these same bundle keys
     * and forwards them to the error listener. The bundle holds no type entry, so the listener
     * receives -1 for it.
     */
    private final void sendErrorMessage(String name, Exception error) {
        Message msg = collectHandler.obtainMessage(2);
        msg.obj = error;
        Bundle bundle = msg.getData();
        bundle.putString("nameKey", name);
        bundle.putString("msg", error.getMessage());
        bundle.putString("LOG", SWLog.getLogContent());
        msg.sendToTarget();
    }

    /**
     * Passes null for both arrays when the list is null or empty; otherwise passes parallel arrays
     * in which index i holds the name key and the group of the same task.
     */
    private void notifyNotReady(List<AbstractTask<?, ?, ?>> notReadyJobs) {
        if (callback != null) {
            String[] jobArr = null;
            String[] groupArr = null;
            if (notReadyJobs != null && !notReadyJobs.isEmpty()) {
                jobArr = new String[notReadyJobs.size()];
                groupArr = new String[notReadyJobs.size()];
                for (int i = 0; i < notReadyJobs.size(); i++) {
                    jobArr[i] = notReadyJobs.get(i).getNameKey();
                    groupArr[i] = notReadyJobs.get(i).getGroup();
                }
            }

            callback.onNotReady(jobArr, groupArr);
        }
    }

    /**
     * Starts a new looper thread on each call, named with the current time so it differs from the
     * two managed threads; the returned handler has no callback, and uncaughtException never
     * matches its name.
     */
    public static Handler createHandler() {
        HandlerThread handlerThread = new HandlerThread(CollectManager.class.getSimpleName() + "_"
                + System.currentTimeMillis());
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }

    /**
     * Uses the same parallel-array layout as notifyNotReady, but an empty list gives empty arrays
     * rather than null.
     */
    private void notifyReady(List<AbstractTask<?, ?, ?>> readyTasks) {
        if (callback != null) {
            String[] jobArr = new String[readyTasks.size()];
            String[] groupArr = new String[readyTasks.size()];
            for (int i = 0; i < readyTasks.size(); i++) {
                jobArr[i] = readyTasks.get(i).getNameKey();
                groupArr[i] = readyTasks.get(i).getGroup();
            }

            callback.onReady(jobArr, groupArr);
        }
    }

    /**
     * Synchronized so that two concurrent first calls create only one map.
     */
    private synchronized void initCollectors() {
        if (collectors == null) {
            collectors = new ConcurrentHashMap<>();
        }
    }

    private void notifyCollectStart() {
        if (callback != null) {
            callback.onCollectStart();
        }
    }

    public int getCollectorCount() {
        return collectors != null ? collectors.size() : 0;
    }

    public Handler getCollectHandler() {
        return collectHandler;
    }

    /**
     * Skipped while a run is active, so the map that the finish handler iterates stays the same.
     */
    public synchronized void clearCollectors() {
        if (collecting.get()) {
            return;
        }
        if (collectors != null) {
            try {
                collectors.clear();
            } catch (Exception error) {
                SWLog.tag("e").w(error, "clearCollecter fail");
            }
        }
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Removes by the task's name key, so whatever task is registered under that key goes, not only
     * this instance; if the map was never created, the resulting exception is logged.
     */
    public synchronized void removeCollector(AbstractTask<?, ?, ?> task) {
        if (collecting.get()) {
            return;
        }
        if (task != null) {
            try {
                collectors.remove(task.getNameKey());
            } catch (Exception error) {
                SWLog.tag("e").w(error, "removeCollecter fail 1");
            }
        }
    }

    public void setCallback(CollectCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns at once; every check runs on the callback looper and the outcome arrives through
     * resultListener. The listener is also stored so that rejectedExecution can report false for
     * this run.
     */
    public void startCollect(final CollectContext context, final ResultCallback resultListener) {
        this.resultCallback = resultListener;
        callbackHandler.post(new Runnable() {

            @Override
            public void run() {
                if (context == null) {
                    if (resultListener != null) {
                        resultListener.onResult(false);
                    }
                    return;
                }

                // This check and the set below both run on the callback looper, so of two queued
                // starts only the first can pass; the second reports false.
                if (collecting.get()) {
                    if (resultListener != null) {
                        resultListener.onResult(false);
                    }
                    return;
                }
                collecting.set(true);
                initCollectors();
                Collection<AbstractTask<?, ?, ?>> dList = collectors.values();
                Iterator<AbstractTask<?, ?, ?>> iter = dList.iterator();
                if (readyList == null) {
                    readyList = new ArrayList<AbstractTask<?, ?, ?>>(collectors.size());
                } else {
                    readyList.clear();
                }
                if (deferredList == null) {
                    deferredList = new ArrayList<AbstractTask<?, ?, ?>>(collectors.size());
                } else {
                    deferredList.clear();
                }

                if (notReadyList == null) {
                    notReadyList = new ArrayList<AbstractTask<?, ?, ?>>(collectors.size());
                } else {
                    notReadyList.clear();
                }

                AbstractTask<?, ?, ?> job;
                CollectContext.ReadyMode rm = context.getReadyMode();
                // Each task is set up with the context and then sorted: invalid tasks are not
                // ready, tasks flagged to notify on start are deferred, and the rest are ready. A
                // task whose setup or checks throw is logged and placed in no list.
                while (iter.hasNext()) {
                    try {
                        job = iter.next();
                        job.setup(context);

                        if (!job.isValid()) {
                            notReadyList.add(job);
                        } else if (job.isNotifyOnStart()) {
                            deferredList.add(job);
                        } else {
                            readyList.add(job);
                        }
                    } catch (Exception error) {
                        SWLog.tag("e").w(error, "startCollect fail");
                    }
                }

                if (rm == CollectContext.ReadyMode.NEED_ALL_READY) {
                    // Any task missing from both lists fails the run, including one that threw
                    // during sorting. Example: with three registered and one invalid, 2 != 3, so
                    // collecting is cleared, onNotReady gets the invalid task and the result is
                    // false.
                    if (readyList.size() + deferredList.size() != collectors.size()) {
                        collecting.set(false);
                        notifyNotReady(notReadyList);
                        if (resultListener != null) {
                            resultListener.onResult(false);
                        }
                        return;
                    }
                    notifyCollectStart();
                    // Posted rather than called directly, so the result listener hears true before
                    // processing begins on this same looper.
                    callbackHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            collectAll(context, readyList, deferredList);
                        }
                    });
                    if (resultListener != null) {
                        resultListener.onResult(true);
                    }
                } else if (rm == CollectContext.ReadyMode.AT_LEAST_ONE_READY) {
                    // Fails only when no task can run. Example: with three registered and one
                    // invalid, two tasks remain, so the run goes ahead and reports true.
                    if (readyList.isEmpty() && deferredList.isEmpty()) {
                        collecting.set(false);
                        notifyNotReady(notReadyList);
                        if (resultListener != null) {
                            resultListener.onResult(false);
                        }
                        return;
                    }
                    // Partial start: the run goes ahead with the valid tasks, and the ready list
                    // is passed to onReady.
                    if (!notReadyList.isEmpty()) {
                        notifyReady(readyList);
                    }
                    notifyCollectStart();
                    callbackHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            collectAll(context, readyList, deferredList);
                        }
                    });
                    if (resultListener != null) {
                        resultListener.onResult(true);
                    }
                } else {
                    // Any other ready mode reports false and passes null arrays to onNotReady.
                    if (resultListener != null) {
                        resultListener.onResult(false);
                    }
                    notifyNotReady(null);
                }
            }
        });
    }

    /**
     * Passes a null context, which the posted run answers with false.
     */
    public void startCollectSimple(final ResultCallback resultListener) {
        startCollect(null, resultListener);
    }

    /**
     * Runs when the executor's single thread and its one-slot queue are both taken; reports false
     * to the listener saved by the latest startCollect.
     */
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        if (resultCallback != null) {
            resultCallback.onResult(false);
        }
    }

    /**
     * Removes by key directly; a null key is ignored, and the call does nothing during a run.
     */
    public synchronized void removeCollectorByName(String dataName) {
        if (collecting.get()) {
            return;
        }
        if (dataName != null) {
            try {
                collectors.remove(dataName);
            } catch (Exception error) {
                SWLog.tag("e").w(error, "removeCollecter fail 2");
            }
        }
    }

    public boolean isCollecting() {
        return collecting.get();
    }

    /**
     * Returns true only when the task was stored; a null task, an active run, or a failure while
     * storing returns false.
     */
    public synchronized boolean addCollector(AbstractTask<?, ?, ?> task) {
        if (collecting.get()) {
            return false;
        }
        initCollectors();
        if (task != null) {
            try {
                collectors.put(task.getNameKey(), task);
                return true;
            } catch (Exception error) {
                SWLog.tag("e").w(error, "addCollecter fail");
                return false;
            }
        }
        return false;
    }

    /**
     * Calls prepare on each registered task, and unlike the other mutators it does not check for
     * an active run. The catch wraps the whole loop, so one task that throws stops the remaining
     * tasks from being prepared.
     */
    public synchronized void releaseResources() {
        if (collectors != null && !collectors.isEmpty()) {
            try {
                Collection<AbstractTask<?, ?, ?>> values = collectors.values();
                for (AbstractTask<?, ?, ?> task : values) {
                    task.prepare();
                }
            } catch (Exception error) {
                SWLog.tag("e").w(error, "releaseResource fail");
            }
        }
    }

    public void startCollectNoCallback() {
        startCollectSimple(null);
    }

    /**
     * Called on the looper threads: onNotReady, onReady and onCollectStart on the callback looper,
     * progress, item failure and completion on whichever looper handles the finish message, and
     * onAllDone also after a looper thread dies.
     */
    public interface CollectCallback {

        void onItemFailed(String taskKey, String errorMsg);

        void onProgress(String fromTaskKey, float progress);

        void onAllDone();

        void onReady(String[] readyTaskKeys, String[] readyGroupKeys);

        void onNotReady(String[] notReadyTaskKeys, String[] notReadyGroupKeys);

        void onCollectStart();
    }

    /**
     * Supplies empty defaults so a subclass overrides only the events it needs.
     */
    public abstract static class SimpleCallback implements CollectCallback {

        @Override
        public void onProgress(String fromTaskKey, float progress) {

        }

        @Override
        public void onAllDone() {

        }

        @Override
        public void onItemFailed(String taskKey, String errorMsg) {

        }

        @Override
        public void onReady(String[] readyTaskKeys, String[] readyGroupKeys) {

        }

        @Override
        public void onNotReady(String[] notReadyTaskKeys, String[] notReadyGroupKeys) {

        }

        @Override
        public void onCollectStart() {

        }
    }

    /**
     * Waits until a signal is pending. A signal sent before this thread starts waiting is kept.
     */
    public void awaitSignal() {
        try {
            monitorLock.lock();
            while (pendingSignals == 0) {
                monitorCondition.await();
            }
            // An interrupt skips this decrement, so the deferred loop moves on to its next task
            // without using up a signal.
            pendingSignals--;
        } catch (InterruptedException e) {
            SWLog.tag("e").w(e, "forSingleAwait fail");
        } finally {
            monitorLock.unlock();
        }
    }

    /**
     * Counts the signal before waking one waiter, so a signal that arrives while no task is
     * waiting is used by the next awaitSignal.
     */
    public void signalAwaiter() {
        try {
            monitorLock.lock();
            pendingSignals++;
            monitorCondition.signal();
        } catch (Exception e) {
            SWLog.tag("e").w(e, "forSingleSignal fail");
        } finally {
            monitorLock.unlock();
        }
    }

    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";

    /**
     * Shared by both loopers. The what values handled are 0 for finish, 1 for signal, 2 for error
     * and -1 for init; every case returns true except a finish that arrives with no run active.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (!collecting.get()) {
                    return false;
                }
                SWLog.i("handleMessage: WHAT_COLLECT_FINISH");
                String fromTaskKey = "";
                if (msg.obj != null) {
                    fromTaskKey = (String) msg.obj;
                }
                int doneCount = 0;

                // Scans every registered task, not only the started ones; a done task whose result
                // is accepted is marked paused, and the dispatch loop below reads that mark as the
                // sign to deliver its data.
                Collection<AbstractTask<?, ?, ?>> dList = collectors.values();
                Iterator<AbstractTask<?, ?, ?>> iter = dList.iterator();
                AbstractTask<?, ?, ?> job;
                CollectData2 cData;
                while (iter.hasNext()) {
                    try {
                        job = iter.next();
                        if (job.isDone()) {
                            doneCount++;
                            SWLog.d("handleMessage: " + job.getNameKey());
                            cData = job.get();

                            if (job.accept(cData.data, cData.meta)) {
                                job.setPaused(true);
                            } else {
                                job.setPaused(false);
                            }
                        }
                    } catch (Exception error) {
                        SWLog.tag("e").w(error, "WHAT_COLLECT_FINISH fail 1");
                    }
                }

                // The run ends only when the done count matches the number of started tasks.
                // Example: two ready and one deferred need three done tasks; with two done, only
                // progress is sent.
                if (doneCount == readyList.size() + deferredList.size()) {
                    iter = dList.iterator();
                    while (iter.hasNext()) {
                        try {
                            job = iter.next();
                            // Any task not marked paused is reported as failed with a fixed
                            // message; this includes tasks that were never started.
                            if (job.isPaused()) {
                                cData = job.get();
                                ((AbstractTask) job).dispatchData(cData.data, cData.meta);

                                job.getNameKey();
                            } else {
                                if (callback != null) {
                                    callback.onItemFailed(job.getNameKey(),
                                            "DATA IS INVALID");
                                }
                            }
                        } catch (Exception error) {
                            SWLog.tag("e").w(error, "WHAT_COLLECT_FINISH fail 2");
                        }
                    }
                    collecting.set(false);
                    if (callback != null) {
                        // Progress is the done share of all registered tasks as a whole percent,
                        // truncated, so 2 of 3 gives 66.
                        int progress = (int) (((float) doneCount) / collectors.size() * 100);
                        callback.onProgress(fromTaskKey, progress);
                        SWLog.i("handleMessage: onCollectFinish_doneCount:" + doneCount);
                        callback.onAllDone();
                    }
                } else {
                    if (callback != null) {
                        int progress = (int) (((float) doneCount) / collectors.size() * 100);
                        callback.onProgress(fromTaskKey, progress);
                    }
                }
                break;

            case 2:
                if (errorListener != null) {
                    Bundle bundle = msg.peekData();
                    if (bundle != null) {
                        String name = bundle.getString("nameKey", "");
                        int type = bundle.getInt("type", -1);
                        String error = bundle.getString("msg", "");
                        String log = bundle.getString("LOG", "");
                        Object obj = msg.obj;
                        errorListener.onError(name, type, error, log, obj);
                    }
                }
                break;

            // Each such message releases one awaitSignal call in collectAll.
            case 1:
                SWLog.d("handleMessage: forSingleSignal");
                signalAwaiter();
                break;

            case -1:
                // Runs on the looper's own thread, so the handler applies to that thread only.
                Thread.currentThread().setUncaughtExceptionHandler(this);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Ends the current run as if it had finished, then rebuilds whichever managed looper died,
     * matched by thread name. Pending messages of the dead looper are dropped, including any
     * queued signal or finish messages, and the new looper gets its own init message.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        SWLog.tag("e").e(e, "occur uncaught exception at thread: " + t.getName());
        collecting.set(false);
        if (callback != null) {
            callback.onAllDone();
        }
        if (t.getName().equals(CollectManager.class.getSimpleName() + "_1")) {
            collectHandler.removeCallbacksAndMessages(null);
            collectThread.quit();

            // 重新创建一个handler
            collectThread = new HandlerThread(CollectManager.class.getSimpleName() + "_1");
            collectThread.start();
            collectHandler = new Handler(collectThread.getLooper(), this);
            collectHandler.sendEmptyMessage(WHAT_INIT);
        } else if (t.getName().equals(CollectManager.class.getSimpleName() + "_2")) {
            callbackHandler.removeCallbacksAndMessages(null);
            callbackThread.quit();

            // 重新创建一个handler
            callbackThread = new HandlerThread(CollectManager.class.getSimpleName() + "_2");
            callbackThread.start();
            callbackHandler = new Handler(callbackThread.getLooper(), this);
            callbackHandler.sendEmptyMessage(WHAT_INIT);
        }
    }
}
