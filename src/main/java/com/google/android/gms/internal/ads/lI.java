/*
 * Interface with two callbacks: b takes an Ns, zza takes nothing.
 */
package com.google.android.gms.internal.ads;

public interface lI {
    void b(Ns ns);

    void zza();
}
