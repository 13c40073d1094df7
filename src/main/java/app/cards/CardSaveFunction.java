/*
 * When invoked, launches CacheBitmapCoroutine on a main-dispatcher coroutine scope with the card,
 * bitmap, animate flag and fragment, and returns the resulting Job.
 */
package app.cards;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Dispatchers;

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
        kotlinx.coroutines.CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // A new CoroutineScope is built on each call, so the Job has no parent tied to the
        // fragment. CoroutineStart.DEFAULT schedules it at once.
        return kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheBitmapCoroutine(card, bitmap, animate, fragment, null));
    }
}
