/*
 * Binds one photo cell: it loads the pair's second value into the cell's image and reports taps to
 * the IPhotoView.
 */
package com.privovio.community.page.photo

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.photo.IPhotoView
import java.lang.ref.WeakReference

class PhotoViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val iPhotoView: WeakReference<IPhotoView>
) :
    RecyclerView.ViewHolder(view) {
    fun onBind(data: Pair<Int, String>){
        requestManager.load(data.second).into(itemView.findViewById<ImageView>(R.id.photo_imageView))

        itemView.setOnClickListener {
            // The view is held weakly; if it is gone, the tap is ignored.
            iPhotoView.get()?.clickToDetail(data)
        }
    }
}
