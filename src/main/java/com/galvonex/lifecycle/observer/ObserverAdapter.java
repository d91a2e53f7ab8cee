package com.galvonex.lifecycle.observer;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * An observer that only hears about values that are not null.
 */
public abstract class ObserverAdapter<T> implements Observer<T> {

    @Override
    public void onChanged(@Nullable T t) {
        if (t != null) {
            onNonNullChanged(t);
        }
    }

    protected abstract void onNonNullChanged(@NonNull T t);
}
