/*
 * The gift scoreboard flow is built entirely by ScoreboardGiftLambda, with no retry or catch added
 * here.
 */
package remote

import api.ApiService
import app.remote.ScoreboardGiftLambda
import kotlinx.coroutines.flow.flow
import repository.CommentRepository

class CommentRemoteSource(val api: ApiService) : CommentRepository {
    override fun getScoreboardGift() = flow(ScoreboardGiftLambda(this))
}
