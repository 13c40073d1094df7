/*
 * Abstract base extending k9_2 with a null argument and implementing Jl.
 */
package com.google.android.gms.internal.ads;

public abstract class Il extends k9_2 implements Jl {
    public static final int r = 0;

    protected Il() {
        super(null);
    }
}
