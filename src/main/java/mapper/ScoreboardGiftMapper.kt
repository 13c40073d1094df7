package mapper

import com.evvirio.vikiroom.data.api.model.ScoreboardGiftDto
import profile.model.GiftScore
import profile.model.ScoreboardGift

object ScoreboardGiftMapper {
    fun map(dto: ScoreboardGiftDto): ScoreboardGift {
        return ScoreboardGift(
            dto.response?.scoreboard?.map { GiftScore(it.profileId, it.name, it.surname, it.photo) }
        )
    }
}
