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
 * Runs an ObservableOnSubscribe: on the io scheduler with results on the main thread, or on the
 * main thread itself ({@link #create}). Errors are logged by RxJava's error handler only when not
 * quiet.
 */
public class RxUtils {

    /**
     * Runs the source on the main thread.
     */
    public static <T> Disposable create(ObservableOnSubscribe<T> source) {
        return Observable.create(source).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source) {
        return Observable.create(source).subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER);
    }

    public static <T> Disposable executeQuietly(ObservableOnSubscribe<T> source) {
        return Observable.create(source).subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<? super T> onResult) {
        return Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, Functions.ERROR_CONSUMER);
    }

    /**
     * The source starts after delayMillis.
     */
    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<? super T> onResult, long delayMillis) {
        return Observable.create(source).delaySubscription(delayMillis, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onResult, Functions.ERROR_CONSUMER);
    }

    public static <T> Disposable subscribeAsync(ObservableOnSubscribe<T> source, Consumer<? super T> onResult) {
        return execute(source, onResult);
    }
}
