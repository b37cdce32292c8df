package com.gallaza.gallazaSdk.core.utils;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The SDK's scheduler holder: one IO scheduler for work and the Android main thread for results.
 * Callers use several names for the same two schedulers, so all of them are kept here.
 */
public class RxJavaUtils implements SchedulerProvider {
    private final Scheduler io;
    private final Scheduler main;

    public RxJavaUtils() {
        this(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /** For tests: runs work and results on the given schedulers. */
    public RxJavaUtils(@NotNull Scheduler io, @NotNull Scheduler main) {
        this.io = io;
        this.main = main;
    }

    @NotNull
    @Override
    public Scheduler getIoScheduler() {
        return io;
    }

    @NotNull
    @Override
    public Scheduler getMainScheduler() {
        return main;
    }

    @NotNull
    public Scheduler getSchedulersIO() {
        return io;
    }

    @NotNull
    public Scheduler schedulersIo() {
        return io;
    }

    @NotNull
    public Scheduler backgroundScheduler() {
        return io;
    }

    @NotNull
    public Scheduler subscribeScheduler() {
        return io;
    }

    @NotNull
    public Scheduler getSchedulersMain() {
        return main;
    }

    @NotNull
    public Scheduler getSchedulersMainThread() {
        return main;
    }

    @NotNull
    public Scheduler androidSchedulersMainThread() {
        return main;
    }

    @NotNull
    public Scheduler mainThreadScheduler() {
        return main;
    }

    @NotNull
    public Scheduler observeScheduler() {
        return main;
    }
}
