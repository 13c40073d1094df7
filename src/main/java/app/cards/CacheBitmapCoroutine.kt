/*
 * Attaches a bitmap to a card, appends the card to CardStore.cards, and then resets the fragment's
 * loading and caching state. The class wraps the same work as a suspend block that can be
 * launched, and its invoke passes on its stored arguments.
 */
package app.cards

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

fun CacheBitmapCoroutine(image: Card, bitmap: Bitmap, loading: Boolean, fragment: FireFragment) {
    image.photo = bitmap
    CardStore.cards.add(image)
    if (loading) {
        fragment.setLoading(false)
    }
    // isCaching is cleared every time, even when loading was false.
    fragment.isCaching = false
    if (fragment.pendingCache.get()) {
        fragment.pendingCache.set(false)
    }
}

/** CacheBitmapCoroutine as the block CardSaveFunction launches; completion is its unused continuation slot. */
class CacheBitmapCoroutine(
    private val image: Card,
    private val bitmap: Bitmap,
    private val loading: Boolean,
    private val fragment: FireFragment,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = CacheBitmapCoroutine(image, bitmap, loading, fragment)
}
