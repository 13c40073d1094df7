/*
 * Reuses the ChestFragment screen and swaps in a VoiceViewModel, which viewModels creates lazily
 * the first time viewModel is read.
 */
package app.voice

import androidx.fragment.app.viewModels
import app.chest.ChestFragment
import app.chest.ChestViewModel

/** The third home page: the people scoreboard, shown in the rows of the top gifts page. */
class VoiceFragment : ChestFragment() {
    override val viewModel: ChestViewModel by viewModels<VoiceViewModel>()
}
