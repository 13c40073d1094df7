package app.billing

import android.content.Context
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.profile.Public

/** Kind 1: the preview of the person a fire message goes to opens their profile. */
class PreviewClickListener(private val context: Context, private val userId: String?, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        context.startActivity(Intent(context, Public::class.java).putExtra("userId", userId))
    }
}
