package app.cards

import android.graphics.Bitmap

fun RandomCacheBitmapCoroutine(image: Card, bitmap: Bitmap, loading: Boolean, fragment: FireFragment) {
    // Only about one call in eleven stores the bitmap
    if ((0..10).random() == 1) {
        image.photo = bitmap
        CardStore.cards.add(image)
        if (loading) {
            fragment.setLoading(false)
        }
    }
    // These flags reset on every call, even when nothing was stored or loading stays on.
    fragment.isCaching = false
    if (fragment.pendingCache.get()) {
        fragment.pendingCache.set(false)
    }
}
