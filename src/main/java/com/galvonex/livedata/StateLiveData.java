package com.galvonex.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A state: observers get the current value and every later one; observeNonNull skips nulls, and
 * observeChanges skips the value present when observing starts.
 */
public class StateLiveData<T> extends MutableLiveData<T> {

    private int version;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    int getVersion() {
        return version;
    }

    public void observeNonNull(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (t != null) {
                    observer.onChanged(t);
                }
            }
        });
    }

    public void observeChanges(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        final int startVersion = version;
        observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (version > startVersion) {
                    observer.onChanged(t);
                }
            }
        });
    }

    /**
     * Back to no state; observers hear null.
     */
    public void reset() {
        setValue(null);
    }
}
