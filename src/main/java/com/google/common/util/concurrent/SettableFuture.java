package com.google.common.util.concurrent;

/**
 * Declares no members; all of its behaviour comes from the inherited a_2.i class.
 */
public final class SettableFuture<V> extends com.google.common.util.concurrent.a_2.i<V> {}
