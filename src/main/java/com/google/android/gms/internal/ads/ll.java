/*
 * Provider whose zzb builds one of two objects, chosen by kind. Kind 0 builds a kl from the values
 * held by two S70 providers. Other kinds build an ND from fm.a, the xD that b supplies, and c
 * wrapped by Q70.a.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import app.ads.debug.AdsDebugHelper;

import util.animation.Checks;

public final class ll implements R70 {
    public final int a;
    public final R70 b;
    public final R70 c;

    public ll(R70 first, R70 second, int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object zzb() {
        int kind = this.a;
        if (kind == 0) {
            // Kind 0 casts the stored values to Context and AdsDebugHelper, so inputs of other
            // types throw ClassCastException.
            return new kl((Context) ((S70) this.b).a, (AdsDebugHelper) ((S70) this.c).a);
        }
        dm instance = fm.a;
        Checks.checkNotNull(instance);
        xD source = ((tu) this.b).a();
        O70 provider = Q70.a((ZD) this.c);
        return new ND(instance, source, provider);
    }
}
