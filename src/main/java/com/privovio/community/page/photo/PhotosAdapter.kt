package com.privovio.community.page.photo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.photo.IPhotoView
import java.lang.ref.WeakReference

/**
 * Photos adapter
 *
 * @property diffItemCallback DiffUtil item change record.
 * @property requestManager Glide request manager.
 * @property iPhotoView IPhotoView weak reference.
 */
internal class PhotosAdapter(
   diffItemCallback: DiffUtil.ItemCallback<Pair<Int, String>> = object : DiffUtil.ItemCallback<Pair<Int, String>>() {
       override fun areItemsTheSame(
           oldItem: Pair<Int, String>,
           newItem: Pair<Int, String>
       ): Boolean {
           // Items are matched by their position number, so a new URL at the same position counts
           // as a change to one item rather than a remove and insert.
           return oldItem.first == newItem.first
       }

       override fun areContentsTheSame(
           oldItem: Pair<Int, String>,
           newItem: Pair<Int, String>
       ): Boolean {
           return oldItem == newItem
       }

       /**
        * If anything between adapter items (media) changed then update them.
        *
        * @param oldItem Pair<Int, String> this is an old datum.
        * @param newItem Pair<Int, String> this is a new datum.
        * @return Any? A fixed payload for the changed item.
        */
       override fun getChangePayload(
           oldItem: Pair<Int, String>,
           newItem: Pair<Int, String>
       ): Any? = 0
   },
   private val requestManager: RequestManager,
   private val iPhotoView: WeakReference<IPhotoView>
) : ListAdapter<Pair<Int, String>, PhotoViewHolder>(diffItemCallback) {

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo: Pair<Int, String> = getItem(position)
        holder.onBind(photo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.community_layout_photo_single, parent, false)

        // Every holder shares the adapter's Glide manager and the same weak view reference.
        return PhotoViewHolder(view, requestManager, iPhotoView)
    }

}
