/*
 * Pass-through subclass of AbstractTask that adds no behaviour; the two-argument constructor
 * leaves notify-on-start false.
 */
package com.melvarex.collect;

import android.os.Handler;
import android.support.annotation.NonNull;

/**
 * desc 采集任务抽象类
 */

public abstract class Task<T, C, M> extends AbstractTask<T, C, M> {
	public Task(@NonNull String nameKey, @NonNull Handler handler) {
		this(nameKey, handler, false);
	}

	public Task(@NonNull String nameKey, @NonNull Handler handler, boolean notifyStartOnStart) {
		super(nameKey, handler, notifyStartOnStart);
	}
}
