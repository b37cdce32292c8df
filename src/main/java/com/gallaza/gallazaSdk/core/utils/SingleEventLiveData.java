package com.gallaza.gallazaSdk.core.utils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData that forwards each value set through {@link #setValue} to observers only once.
 */
@Deprecated
public class SingleEventLiveData<T> extends MutableLiveData<T> {
    /**
     * setValue sets this flag and the first observer callback clears it. So each value reaches at
     * most one observer, even when several are registered.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        hasActiveObservers();

        // The observer is wrapped, so values re-delivered on resubscribe are dropped once the flag
        // is cleared.
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                //Some data exist
                //Once we read it. We turn it off...
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        // The flag must be set first, because super.setValue dispatches to observers
        // synchronously.
        pending.set(true);
        super.setValue(t);
    }
}
