package app.cards

import android.graphics.Bitmap

/**
 * Stores the bitmap on the card and adds it to CardStore, then clears the caching flags.
 */
fun CacheBitmapCoroutine(image: Card, bitmap: Bitmap, loading: Boolean, fragment: FireFragment) {
    image.photo = bitmap
    CardStore.cards.add(image)
    if (loading) {
        fragment.setLoading(false)
    }
    // Both flags are cleared even when loading is false, so another cache pass may start.
    fragment.isCaching = false
    if (fragment.pendingCache.get()) {
        fragment.pendingCache.set(false)
    }
}
