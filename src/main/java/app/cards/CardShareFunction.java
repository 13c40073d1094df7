/*
 * Wraps a card, a bitmap, an animate flag and a fragment so a caller can later start
 * RandomCacheBitmapCoroutine with them through a plain Function0 call.
 */
package app.cards;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Dispatchers;

/**
 * Same launch pattern and caching as the save function, through RandomCacheBitmapCoroutine.
 */
public final class CardShareFunction implements Function0 {
    public final Card card;
    public final Bitmap bitmap;
    /**
     * Passed to the coroutine unchanged; its effect is decided there.
     */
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
        kotlinx.coroutines.CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // Every invoke creates a new scope and coroutine, so invoking twice starts two independent
        // jobs. The returned Job lets the caller cancel or join one of them.
        return kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RandomCacheBitmapCoroutine(card, bitmap, animate, fragment, null));
    }
}
