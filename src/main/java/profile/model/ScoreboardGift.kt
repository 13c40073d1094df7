package profile.model

/**
 * The gift scoreboard, in the server's order; null when the answer had no list.
 */
data class ScoreboardGift(
    val gifts: List<GiftScore>? = null
)
