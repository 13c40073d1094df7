/*
 * Invoking the block builds a PromoTierCoroutine from the fragment and context, runs it, and
 * suspends until it finishes.
 */
package app.ui.listeners

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** The block the profile tab launches once its view is bound: the random promotion sheet. */
class ProfileDataLoader(private val fragment: ProfileFragment, private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = PromoTierCoroutine(fragment, context).run()
}
