package com.galvonex.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on the io scheduler and hands each result to a consumer on the main thread. Errors of
 * the work are dropped.
 */
public class AsyncRunner {

    public static <T> Disposable run(ObservableOnSubscribe<T> work, Consumer<? super T> onResult) {
        return Observable.create(work).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, ignoreErrors());
    }

    /**
     * The results reach the consumer delayMillis after they are ready.
     */
    public static <T> Disposable run(ObservableOnSubscribe<T> work, Consumer<? super T> onResult, int delayMillis) {
        return Observable.create(work).subscribeOn(Schedulers.io()).delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onResult, ignoreErrors());
    }

    public static <T> Disposable runAsync(ObservableOnSubscribe<T> work, Consumer<? super T> onResult) {
        return run(work, onResult);
    }

    public static <T> Disposable runInBackground(ObservableOnSubscribe<T> work, Consumer<? super T> onResult) {
        return run(work, onResult);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> work, Consumer<? super T> onResult) {
        return run(work, onResult);
    }

    /**
     * Runs the work with no one waiting for its results.
     */
    public static <T> Disposable execute(ObservableOnSubscribe<T> work) {
        return Observable.create(work).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), ignoreErrors());
    }

    private static Consumer<Throwable> ignoreErrors() {
        return Functions.emptyConsumer();
    }
}
