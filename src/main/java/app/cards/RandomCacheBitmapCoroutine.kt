package app.cards

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

fun RandomCacheBitmapCoroutine(image: Card, bitmap: Bitmap, loading: Boolean, fragment: FireFragment) {
    image.photo = bitmap
    CardStore.cards.add(image)
    if (loading) {
        fragment.setLoading(false)
    }
    // These flags reset on every call, even when loading stays on.
    fragment.isCaching = false
    if (fragment.pendingCache.get()) {
        fragment.pendingCache.set(false)
    }
}

/** RandomCacheBitmapCoroutine as the block CardShareFunction launches; completion is its unused continuation slot. */
class RandomCacheBitmapCoroutine(
    private val image: Card,
    private val bitmap: Bitmap,
    private val loading: Boolean,
    private val fragment: FireFragment,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = RandomCacheBitmapCoroutine(image, bitmap, loading, fragment)
}
