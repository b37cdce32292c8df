/*
 * Supplies the RxJava schedulers for I/O work and for main-thread delivery.
 */
package com.gallaza.gallazaSdk.core.utils;

import io.reactivex.Scheduler;

import org.jetbrains.annotations.NotNull;

public interface SchedulerProvider {
    @NotNull
    Scheduler getIoScheduler();

    @NotNull
    Scheduler getMainScheduler();
}
