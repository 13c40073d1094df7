/*
 * Adapter that shows one card per GameOptions item in items. Each bind fills three texts from the
 * item, gives the card a new ActionClickListener of kind 0 carrying the item, and attaches the
 * shared card effect from ViewEffects.
 */
package app.services

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.gamedata.GameOptions
import com.evvirio.vikiroom.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import effects.ViewEffects

/** Rows of my bought services: name, description and how many are left; a tap shows the service's info. */
class Services : RecyclerView.Adapter<Services.ServiceHolder>() {
    /**
     * lateinit: if the list asks for its size before this is assigned, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var items: ArrayList<GameOptions>

    class ServiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: MaterialCardView = view.findViewById(R.id.service_card)
        val name: MaterialTextView = view.findViewById(R.id.service_name)
        val desc: MaterialTextView = view.findViewById(R.id.service_desc)
        val count: MaterialTextView = view.findViewById(R.id.service_count)
    }

    override fun getItemCount() = items.size

    /**
     * Ids follow positions, so removing row 2 shifts every later row's id down by one.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ServiceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false))

    override fun onBindViewHolder(holder: ServiceHolder, position: Int) {
        val service = items[position]
        // The item's tag fills the name field and its name fills the description field.
        holder.name.text = service.tag
        holder.desc.text = service.name
        // A count of 3 shows as "x3".
        holder.count.text = "x${service.count}"
        // A new listener is set on every bind, so a recycled card always opens the item it
        // currently shows.
        holder.card.setOnClickListener(ActionClickListener(0, holder.itemView.context, service))
        ViewEffects.cardEffect.attachTo(holder.card)
    }
}
