package app.cards

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Caches the card as the save path does (CacheBitmapCoroutine). */
fun RandomCacheBitmapCoroutine(image: Card, bitmap: Bitmap, loading: Boolean, fragment: FireFragment) =
    CacheBitmapCoroutine(image, bitmap, loading, fragment)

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
