/*
 * Handles a launched activity's result: only result code 1 is acted on, clearing the
 * GamesActivity's shouldReload flag, and every other code is ignored.
 */
package app.gamelist

import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.evvirio.vikiroom.games.GamesActivity

class ActivityResultListener(val activity: GamesActivity) : ActivityResultCallback<ActivityResult> {
  override fun onActivityResult(result: ActivityResult) {
    if (result.resultCode == 1) {
      Log.d("TagLog-GamesActivity", "ActivityResult")
      activity.shouldReload.set(false)
    }
  }
}
