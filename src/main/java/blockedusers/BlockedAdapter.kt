/*
 * RecyclerView adapter over a mutable list of BlockedUser. Each row's unblock button gets a
 * listener that disables it and sends a removeFromBlacklist call with the stored id and token. On
 * an "ok" answer, that user is removed from items and the removal is notified. Any other answer,
 * or a network failure, enables the button again and shows a centered error toast. The row is
 * found again by identity when the answer arrives, so rows removed in the meantime cannot shift
 * the removal onto the wrong user.
 */
package blockedusers

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.api2.MainApi
import app.common.ImageLoaders
import app.ui.AlertToasts
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The rows of the blocked-users list: photo, name and an unblock button (rm_from_blacklist). */
class BlockedAdapter : RecyclerView.Adapter<BlockedAdapter.ViewHolder>() {
    var items = ArrayList<BlockedUser>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.blocked_item_photo)
        val name: MaterialTextView = view.findViewById(R.id.blocked_item_name)
        val unblock: MaterialButton = view.findViewById(R.id.blocked_item_unblock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_blocked, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = items[position]
        // The name and surname are joined with a space, so an empty surname leaves a trailing
        // space.
        holder.name.text = "${user.name} ${user.surname}"
        ImageLoaders.load(holder.photo, user.photo, holder.itemView.context)
        // A recycled row may still have a button disabled by an earlier click, so every bind
        // enables it again.
        holder.unblock.isEnabled = true
        // The listener captures the user rather than the position, because positions change as
        // rows are removed.
        holder.unblock.setOnClickListener(UnblockClickListener(this, user))
    }

    override fun getItemCount() = items.size

    /**
     * Ids follow the user's index rather than the position, so a row keeps its id when earlier
     * rows are removed.
     */
    override fun getItemId(position: Int) = items[position].index.toLong()

    /** Unblocks the row's user on the server, then takes the row off the list. */
    class UnblockClickListener(private val adapter: BlockedAdapter, private val user: BlockedUser) : View.OnClickListener {
        override fun onClick(v: View) {
            val context = v.context
            // Disabling first keeps a double tap from sending a second request while the first is
            // pending.
            v.isEnabled = false
            MainApi.instance.removeFromBlacklist(
                PrefsStore.getId(context), user.profileId, "4.1.0", "application/json", "Bearer ${PrefsStore.getToken(context)}"
            ).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null && body["status"].asString == "ok") {
                        // BlockedUser does not override equals, so indexOf matches this exact
                        // object. A result of -1 means the row is already gone, and nothing is
                        // removed.
                        val position = adapter.items.indexOf(user)
                        if (position >= 0) {
                            adapter.items.removeAt(position)
                            adapter.notifyItemRemoved(position)
                        }
                    } else {
                        Log.e("TagLog-BlockedAdapter", "removeFromBlacklist: failed: ${response.code()} $body")
                        // The button stays with its row, so enabling it again lets the user retry
                        // the same unblock.
                        v.isEnabled = true
                        AlertToasts.showCenteredToast(context, context.resources.getString(R.string.unknown_error))
                    }
                }

                // Network failures show the same toast as a refused unblock, but nothing is logged
                // here.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    v.isEnabled = true
                    AlertToasts.showCenteredToast(context, context.resources.getString(R.string.unknown_error))
                }
            })
        }
    }
}
