/*
 * Converts both scoreboard answers, gift and person, into one ScoreboardGift model by copying each
 * row's profile id, name, surname and photo.
 */
package mapper

import com.evvirio.vikiroom.data.api.model.ScoreboardGiftDto
import com.evvirio.vikiroom.data.api.model.ScoreboardPersonDto
import profile.model.GiftScore
import profile.model.ScoreboardGift

object ScoreboardGiftMapper {
    fun map(dto: ScoreboardGiftDto): ScoreboardGift {
        // A missing response or scoreboard gives a null list rather than an empty one.
        return ScoreboardGift(
            dto.response?.scoreboard?.map { GiftScore(it.profileId, it.name, it.surname, it.photo) }
        )
    }

    fun map(dto: ScoreboardPersonDto): ScoreboardGift {
        return ScoreboardGift(
            dto.response?.scoreboard?.map { GiftScore(it.profileId, it.name, it.surname, it.photo) }
        )
    }
}
