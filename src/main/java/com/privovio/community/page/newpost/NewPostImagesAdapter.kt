/*
 * Feeds the list of picked images into NewPostImageViewHolder rows. ListAdapter works out
 * insertions, removals and changes from the diff callback whenever a new list is submitted. Every
 * holder gets the same style, Glide request manager and weak cancel reference.
 */
package com.privovio.community.page.newpost

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.newpost.ICancelUploadImage
import com.privovio.community.style.newpost.SendPhotoCardStyle
import com.privovio.community.variable.forum.post.message.Image
import java.lang.ref.WeakReference

class NewPostImagesAdapter(
    diffCallback: DiffUtil.ItemCallback<Image> = object : DiffUtil.ItemCallback<Image>() {
        override fun areItemsTheSame(oldItem: Image, newItem: Image): Boolean {
            // Two images count as the same item when their file paths compare equal. So an edited
            // image with an unchanged path is treated as a change, not as a removal plus an
            // insertion.
            return oldItem.filePath?.compareTo(newItem.filePath) == 0
        }

        override fun areContentsTheSame(oldItem: Image, newItem: Image): Boolean {
            return oldItem == newItem
        }
    },
    private val style: SendPhotoCardStyle,
    private val requestManager: RequestManager,
    private val cancelUploadImageRef: WeakReference<ICancelUploadImage>
) : ListAdapter<Image, NewPostImageViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: NewPostImageViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewPostImageViewHolder {
        return NewPostImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.community_layout_new_post_image, parent, false),
            style,
            requestManager,
            cancelUploadImageRef
        )
    }
}
