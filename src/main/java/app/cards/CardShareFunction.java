package app.cards;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;

import r9.V_2;

/**
 * Same launch pattern as the save function, but runs the random caching coroutine instead.
 */
public final class CardShareFunction implements Function0 {
    public final Card card;
    public final Bitmap bitmap;
    public final boolean animate;
    public final FireFragment fragment;

    public CardShareFunction(Card card, Bitmap bitmap, boolean animate, FireFragment fragment) {
        this.card = card;
        this.bitmap = bitmap;
        this.animate = animate;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        y9.c_2 dispatcher = V_2.a;
        return Y3.A_2.b(r9.G_2.a(w9.q_2.a), null, new RandomCacheBitmapCoroutine(card, bitmap, animate, fragment, null), 3);
    }
}
