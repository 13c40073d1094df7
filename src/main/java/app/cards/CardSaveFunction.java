package app.cards;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;

import r9.V_2;

/**
 * Launches the caching coroutine for this card and bitmap in a new scope when invoked and returns
 * the launched job.
 */
public final class CardSaveFunction implements Function0 {
    public final Card card;
    public final Bitmap bitmap;
    public final boolean animate;
    public final FireFragment fragment;

    public CardSaveFunction(Card card, Bitmap bitmap, boolean animate, FireFragment fragment) {
        this.card = card;
        this.bitmap = bitmap;
        this.animate = animate;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        y9.c_2 dispatcher = V_2.a;
        return Y3.A_2.b(r9.G_2.a(w9.q_2.a), null, new CacheBitmapCoroutine(card, bitmap, animate, fragment, null), 3);
    }
}
