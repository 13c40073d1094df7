package app.voice

import androidx.fragment.app.viewModels
import app.chest.ChestFragment
import app.chest.ChestViewModel
import usecase.ReportUseCase

/** The third home page: the people scoreboard, shown in the rows of the top gifts page. */
class VoiceFragment : ChestFragment() {
    override val viewModel: ChestViewModel by viewModels<VoiceViewModel>()
}

class VoiceViewModel(useCase: ReportUseCase) : ChestViewModel({ useCase.repository.getScoreboardPerson() })
