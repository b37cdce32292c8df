package com.gallaza.gallazaSdk.core.utils;

/**
 * Because the method is generic, a primitive argument comes back boxed as its wrapper type.
 */
public final class IdentityUtils {

    /**
     * Returns the given value unchanged.
     */
    public static final <T> T identity(T t) {
        return t;
    }
}
