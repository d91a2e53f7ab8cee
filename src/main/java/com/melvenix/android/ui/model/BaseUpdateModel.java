package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A model with registered listeners of type L: {@link #notifyListeners} hands an update of type U
 * to each through {@link #dispatchUpdate}. mUiHandler runs {@link #handleMessage} on the main
 * thread.
 */
public abstract class BaseUpdateModel<L, U> {

    /**
     * Marks listeners of such models.
     */
    public interface UpdateListener {
    }

    private final List<L> listeners = new ArrayList<>();

    protected final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseUpdateModel.this.handleMessage(msg);
        }
    };

    public synchronized void register(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(L listener) {
        listeners.remove(listener);
    }

    protected void notifyListeners(U updateType, Object... args) {
        List<L> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (L listener : copy) {
            dispatchUpdate(listener, updateType, args);
        }
    }

    protected abstract void dispatchUpdate(L listener, U updateType, Object... args);

    protected void handleMessage(Message msg) {
    }
}
