package com.google.common.util.concurrent;

/**
 * Maps an input to a future, so a transformation can itself be asynchronous.
 */
public interface AsyncFunction<I, O> {
    /**
     * Returns a {@code ListenableFuture} whose result is derived from {@code input}.
     */
    ListenableFuture<O> apply(I input);
}
