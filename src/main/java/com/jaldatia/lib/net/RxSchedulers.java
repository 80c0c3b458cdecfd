/*
 * Builds reusable transformers that run subscription work on a background scheduler and deliver
 * results on the Android main thread. Switch implements all five RxJava transformer interfaces, so
 * one instance can be passed to compose on any stream type. The factory methods only choose the
 * background scheduler: computation for one, io for all the others.
 */
package com.jaldatia.lib.net;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Runs the work on a background scheduler and hands the results to the main thread; each
 * transformer composes into an Observable, Single, Maybe, Flowable or Completable.
 */
public class RxSchedulers {

    /**
     * Holds no state besides the chosen scheduler, so one instance can be reused across several
     * streams.
     */
    public static class Switch<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T>,
            MaybeTransformer<T, T>, FlowableTransformer<T, T>, CompletableTransformer {

        private final Scheduler work;

        Switch(Scheduler work) {
            this.work = work;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // subscribeOn puts the upstream subscription, and so the work, on the scheduler.
            // observeOn governs only what follows it, so items, errors and completion reach
            // downstream code on the main thread, where views may be touched.
            return upstream.subscribeOn(work).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(work).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(work).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(work).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            return upstream.subscribeOn(work).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Input and output work on the io scheduler, results on the main thread.
     */
    public static <T> Switch<T> applySchedulers() {
        // Each call returns a new Switch on Schedulers.io, a pool meant for blocking input and
        // output.
        return new Switch<>(Schedulers.io());
    }

    /**
     * ioToMain, ioMain, io2main, threadSwitch, observableIoMain, apply and get all delegate to
     * applySchedulers and behave the same.
     */
    public static <T> Switch<T> ioToMain() {
        return applySchedulers();
    }

    public static <T> Switch<T> ioMain() {
        return applySchedulers();
    }

    public static <T> Switch<T> io2main() {
        return applySchedulers();
    }

    public static <T> Switch<T> threadSwitch() {
        return applySchedulers();
    }

    public static <T> Switch<T> observableIoMain() {
        return applySchedulers();
    }

    public static <T> Switch<T> apply() {
        return applySchedulers();
    }

    public static <T> Switch<T> get() {
        return applySchedulers();
    }

    /**
     * Computing work (such as compressing pictures) on the computation scheduler.
     */
    public static <T> Switch<T> computationToMain() {
        // The computation pool is sized to the CPU cores, so blocking calls on it can hold up
        // other computing work.
        return new Switch<>(Schedulers.computation());
    }
}
