package app.voice

import app.chest.ChestViewModel
import usecase.ReportUseCase

/** The people scoreboard from the server, in the state the top gifts page reads. */
class VoiceViewModel(useCase: ReportUseCase) : ChestViewModel({ useCase.repository.getScoreboardPerson() })
