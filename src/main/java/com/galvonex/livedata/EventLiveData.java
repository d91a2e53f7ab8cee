package com.galvonex.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Events: an observer hears only the values set after it started observing, each once.
 */
public class EventLiveData<T> extends StateLiveData<T> {

    private final Map<Observer<T>, Observer<T>> wrappers = new HashMap<>();

    private Observer<T> wrap(final Observer<T> observer) {
        Observer<T> wrapper = new Observer<T>() {
            private int seen = getVersion();

            @Override
            public void onChanged(@Nullable T t) {
                if (getVersion() > seen) {
                    seen = getVersion();
                    observer.onChanged(t);
                }
            }
        };
        wrappers.put(observer, wrapper);
        return wrapper;
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        if (wrapper == null) {
            wrappers.values().remove(observer);
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }
}
