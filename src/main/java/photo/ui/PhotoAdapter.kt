/*
 * Shows photo items in a RecyclerView, loading each one into a circular image view through the
 * shared image loader. Binding gives each image a click listener, built from the adapter itself
 * and the item's photo, id and item, and attaches a view effect. The main image, text view and
 * button passed to the constructor are only stored as properties here.
 */
package photo.ui

import com.evvirio.vikiroom.R
import app.common.ImageLoaders
import effects.ViewEffects
import models.StandardPhoto as PhotoItem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import de.hdodenhof.circleimageview.CircleImageView

class PhotoAdapter(
    val mainImage: ImageView,
    val plus: MaterialTextView,
    val button: MaterialButton,
    val photoList: MutableList<PhotoItem>
) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    override fun getItemCount(): Int = photoList.size

    /**
     * Ids are positions, so an item's id shifts when items before it are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photoItem = photoList[position]
        // The id may be null and is passed on unchecked.
        val photoId: Int? = photoItem.id
        // Binding stops before loading anything if the item view gives no context.
        val context = holder.itemView.context ?: return
        ImageLoaders.instance.load(holder.image, photoItem.photo, context)
        // A new listener replaces the previous one on each bind, so a recycled holder always acts
        // on its current item.
        holder.image.setOnClickListener(
            OnPhotoClickListener(
                this,
                photoItem.photo,
                context,
                photoId,
                photoItem
            )
        )
        ViewEffects.instance.attachTo(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // Row layout holding a circular photo view
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_standard_photo,
                parent,
                false
            )
        return PhotoViewHolder(view)
    }

    /**
     * Looks up the circular image view once per holder so binding does not search the layout
     * again.
     */
    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: CircleImageView =
            itemView.findViewById(R.id.standardPhotoItem)
    }
}
