/*
 * Runs one data-collection task and exposes its latest result as a Future. setup obtains a
 * collector from the subclass and clears the done flag. process asks every registered DataOperator
 * to drop old data, then hands the collector to the subclass's collect. The subclass fills the
 * shared result through setData and setMeta and calls start, which posts messages to the shared
 * Handler. dispatchData passes a list and its meta to every operator. Operators are keyed by
 * getKey, and an exception from one is logged and posted as MSG_LOG instead of stopping the loop.
 */
package com.melvarex.collect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.melvarex.x.collect.operator.DataOperator;
import com.melvarex.x.log.SWLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractTask<T, C, M> implements Future<CollectData2<T, M>> {
	/**
	 * Message codes on the shared handler: start posts MSG_DATA with nameKey as obj, preceded by
	 * MSG_START when notifyOnStart is set, and sendLogMessage posts MSG_LOG.
	 */
	static final int MSG_DATA = 0;
	static final int MSG_START = 1;
	static final int MSG_LOG = 2;
	public static final int FLAG_NONE = 0;
	/**
	 * Built lazily by setData or setMeta, so get returns null until one of them has run.
	 */
	protected volatile CollectData2<T, M> result;
	/**
	 * Set false by setup and true by start; both writes go through the synchronized setDone, and
	 * isDone reads it without locking.
	 */
	private boolean done;
	private String nameKey;
	private Filter<T, M> filter;
	/**
	 * Created lazily by ensureDataOperators; keyed by DataOperator.getKey, so adding a second
	 * operator with an existing key replaces the first.
	 */
	protected Map<String, DataOperator<T, M>> dataOperators;
	private C collector;
	private boolean paused;
	private String group;

	private boolean notifyOnStart = false;
	protected final Handler handler;

	public AbstractTask(@NonNull String nameKey, @NonNull Handler handler) {
		this(nameKey, handler, false);
	}

	public AbstractTask(@NonNull String nameKey, @NonNull Handler handler, boolean notifyStartOnStart) {
		if (nameKey == null) {
			throw new RuntimeException("nameKey NPE");
		}
		if (handler == null) {
			throw new RuntimeException("Handler NPE");
		}
		this.nameKey = nameKey;
		this.handler = handler;
		notifyOnStart = notifyStartOnStart;
	}

	private void ensureDataOperators() {
		if (dataOperators == null) {
			dataOperators = new ConcurrentHashMap<String, DataOperator<T, M>>();
		}
	}

	private final synchronized void setDone(boolean isUpdated){
		this.done = isUpdated;
	}

	private final void removeOldData(CollectContext d) {
		ensureDataOperators();
		// Each operator gets its own try, so one operator that throws is logged and reported and
		// the loop moves on to the rest.
		Iterator<Map.Entry<String, DataOperator<T, M>>> it = dataOperators.entrySet().iterator();
		while (it.hasNext()) {
			try {
				Map.Entry<String, DataOperator<T, M>> entry = it.next();
				DataOperator<T,M> dataOperator=entry.getValue();
				dataOperator.removeOldDataIfNeeded(d);
			} catch (Exception e) {
				SWLog.tag("e").w(e,"removeOldDataIfNeeded fail");
				logError(e);
			}
		}
	}

	/**
	 * 获取 Message 实例
	 *
	 * @return {@code handler.obtainMessage()}
	 */
	protected final Message obtainMessage() {
		return obtainMessage(-1);
	}

	/**
	 * 获取 Message 实例
	 *
	 * @param what 消息类型
	 * @return 获取的 Message
	 */
	protected final Message obtainMessage(int what) {
		// -1 means no message code was given and asks the handler for a plain message.
		if (what == -1) {
			return handler.obtainMessage();
		} else {
			// Only data messages are coalesced: every pending MSG_DATA on this handler is removed
			// first, including any posted by another task sharing it. Two start calls before the
			// handler runs therefore deliver one MSG_DATA.
			if(what == MSG_DATA && handler.hasMessages(MSG_DATA)){
				handler.removeMessages(MSG_DATA);
			}
			return handler.obtainMessage(what);
		}
	}

	@Override
	public CollectData2<T, M> get() {
		// Returns whatever result holds at this moment without waiting for start.
		return result;
	}

	@Override
	public CollectData2<T, M> get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return null;
	}

	protected abstract C createCollector(CollectContext context);


	public String getNameKey() {
		return nameKey;
	}

	protected final void sendLogMessage(int type, String msg, Object tr) {
		final Message logM = obtainMessage(MSG_LOG);
		logM.obj = tr;
		final Bundle b = logM.getData();
		// Clearing first leaves only the four keys below in the bundle, with obj carrying the
		// throwable or other object passed in.
		b.clear();
		b.putString("nameKey", getNameKey());
		b.putInt("type", type);
		b.putString("msg", msg);
		b.putString("LOG", SWLog.getLog());
		logM.sendToTarget();
	}

	final void process(CollectContext Conder) {
		// Old data is removed before collecting, so operators purge stale entries before the new
		// run; collector comes from setup, which must run first.
		removeOldData(Conder);
		collect(Conder, collector);
	}

	/**
	 * 数据收集调用前，会调用此方法，并传入上下文信息
	 *
	 * @param context
	 * @param collector
	 */
	protected abstract void collect(CollectContext context, C collector);


	public void setFilter(Filter<T, M> filter) {
		this.filter = filter;
	}

	protected final void logError(Exception e) {
		// Reports with type FLAG_NONE; the text is the exception's message, which may be null.
		sendLogMessage(FLAG_NONE, e.getMessage(), e);
	}

	/**
	 * 线程异步调用，分发采集到的数据
	 */
	public final void dispatchData(List<T> list, M meta) {
		// ConcurrentHashMap iterators are weakly consistent, so operators added or removed during
		// dispatch do not make this loop throw.
		final Iterator<DataOperator<T, M>> it = dataOperators.values().iterator();
		while (it.hasNext()) {
			try {
				DataOperator<T, M> helper = it.next();
				helper.operate(list, meta);
			} catch (Exception e) {
				SWLog.tag("e").w(e,"dataOperate fail 1");
				logError(e);
			}
		}
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}


	public final void addDataOperators(DataOperator<T, M>... dataOperatorList) {
		ensureDataOperators();
		for (int i = 0; i < dataOperatorList.length; i++) {
			try {
				// A null array element makes getKey throw; that element is logged and skipped and
				// the rest are still added.
				dataOperators.put(dataOperatorList[i].getKey(), dataOperatorList[i]);
			} catch (Exception e) {
				SWLog.tag("e").w(e,"addDataOperator fail");
			}
		}
	}


	public abstract boolean isValid();

	public boolean accept(List<T> list, Object attach) {
		if (filter != null) {
			// With no filter every list is accepted; otherwise attach is cast unchecked to M for
			// the filter.
			return filter.accept(list, (M) attach);
		}
		return true;
	}

	public boolean shouldRefresh(boolean reset) {
		return false;
	}


	public abstract String[] getDependencies();

	public final C getCollector() {
		return collector;
	}

	public final String getGroup() {
		return group;
	}

	protected abstract void prepare();

	public final void setup(CollectContext context) {
		// done is reset before the collector is replaced, so a repeated setup marks the task
		// unfinished until start runs again.
		setDone(false);
		collector = createCollector(context);
		if (collector == null) {
			throw new RuntimeException("Plz correctly handle createCollecterInstance()");
		}
	}

	protected final void setCollector(C collector) {
		this.collector = collector;
	}

	public final void setGroup(String group) {
		this.group = group;
	}

	/**
	 * setData and setMeta share one lazily created result, so they may be called in either order.
	 */
	protected final void setData(List<T> data) {
		if (result == null) {
			result = new CollectData2<T, M>();
		}
		result.data = data;
	}

	public final synchronized void removeDataOperators(DataOperator<T, M>... dataOperatorList) {
		for (int i = 0; i < dataOperatorList.length; i++) {
			try {
				// Removal is by each operator's key, so any operator registered under the same key
				// is removed, not only this instance.
				dataOperators.remove(dataOperatorList[i].getKey());
			} catch (Exception e) {
				SWLog.tag("e").w(e,"removeDataOperator fail");
			}
		}
	}

	/**
	 * 数据已经采集完成
	 */

	protected final void start() {
		// done is set before the messages are posted, so a receiver of MSG_DATA that checks isDone
		// sees true.
		setDone(true);
		if (notifyOnStart) {
			obtainMessage(MSG_START).sendToTarget();
		}
		final Message dataMsg = obtainMessage(MSG_DATA);
		// The task's nameKey travels as obj, so a handler shared by several tasks can tell which
		// one finished.
		dataMsg.obj = getNameKey();
		dataMsg.sendToTarget();
	}

	protected final void setMeta(M meta) {
		if (result == null) {
			result = new CollectData2<T, M>();
		}
		result.meta = meta;
	}

	public boolean isNotifyOnStart() {
		return notifyOnStart;
	}

	public final synchronized void clearDataOperators() {
		if (dataOperators != null) {
			try {
				dataOperators.clear();
			} catch (Exception e) {
				SWLog.tag("e").w(e,"clearDataOperator fail");
			}
		}

	}

	public boolean isRetryable() {
		return false;
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * A collection cannot be cancelled through Future; tasks are stopped by removing them.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	public final boolean isPaused() {
		return paused;
	}

}
