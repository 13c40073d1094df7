package app.scoreboard

/** One row of a game's scoreboard: the player's id, place, name, photo and score. */
class ScoreboardEntry(
    @JvmField val userId: String,
    @JvmField val score: Int,
    @JvmField val name: String,
    @JvmField val avatarUrl: String,
    @JvmField val subtitle: String
)
