/*
 * Abstract layer over k_2; its nested a_2 class adds the a_2.h_2 interface and declares no
 * members.
 */
package com.google.common.util.concurrent;

public abstract class h_2<V> extends k_2<V> {
  public abstract static class a_2<V> extends h_2<V> implements com.google.common.util.concurrent.a_2.h_2<V> {}
}
