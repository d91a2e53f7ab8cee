package com.galvonex.livedata;

import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

/**
 * A value that may be set from any thread: off the main thread it is posted.
 */
public class AppMutableLiveData<T> extends MutableLiveData<T> {

    @Override
    public void setValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }
}
