package com.gallaza.gallazaSdk.core.utils;

/**
 * One-shot LiveData: each value set is delivered to one observer once (see SingleLiveEvent).
 */
public class LiveEvent<T> extends SingleLiveEvent<T> {
}
