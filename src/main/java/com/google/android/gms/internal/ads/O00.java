/*
 * Final class implementing F00 that declares no members of its own.
 */
package com.google.android.gms.internal.ads;

public final class O00 implements F00 {
}
