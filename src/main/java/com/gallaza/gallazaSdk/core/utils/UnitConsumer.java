package com.gallaza.gallazaSdk.core.utils;

/**
 * Holds only a static helper; null input comes back as null.
 */
public final class UnitConsumer {
    /**
     * Identity function: returns the given value unchanged.
     *
     * @param input Any value.
     * @param <T>   Value type.
     * @return {@code input} parameter.
     */
    public static final <T> T identity(T input) {
        return input;
    }

    /**
     * Consumes the value of a {@code when} expression (identity), so the compiler checks that it
     * covers every case.
     */
    public static final <T> T consume(T input) {
        return input;
    }

    /** Same as {@link #consume(Object)}. */
    public static final <T> T exhaustive(T input) {
        return input;
    }
}
