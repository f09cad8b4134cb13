/*
 * Binds one picked image into a new-post photo card on every bind. Glide loads the file with
 * fit-centre scaling, and the cancel area calls the uploader back through a weak reference. The
 * card's background, fill, border and close icon are then styled from SendPhotoCardStyle.
 */
package com.privovio.community.page.newpost

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.newpost.ICancelUploadImage
import com.privovio.community.style.newpost.SendPhotoCardStyle
import com.privovio.community.variable.forum.post.message.Image
import java.lang.ref.WeakReference

class NewPostImageViewHolder(
    view: View,
    private val style: SendPhotoCardStyle,
    private val requestManager: RequestManager,
    private val cancelUploadImageRef: WeakReference<ICancelUploadImage>
) : RecyclerView.ViewHolder(view) {

    fun onBind(image: Image) {
        itemView.run {
            requestManager.load(image.filePath).apply(RequestOptions.fitCenterTransform())
                .into(findViewById<ImageView>(R.id.newPost_send_image_imageView))

            findViewById<View>(R.id.cancel_upload_image_touch_view).setOnClickListener {
                cancelUploadImageRef.get()?.cancelUpload(image)
            }

            // The layout's own background stays unless the style asks for a different one.
            if (!style.isBackgroundDefault()) {
                val imageView = findViewById<ImageView>(R.id.newPost_send_image_imageView)
                imageView.setBackgroundResource(style.background)
            }

            val imageView = findViewById<ImageView>(R.id.newPost_send_image_imageView)
            // Fill and border only apply when the background is a GradientDrawable; any other
            // drawable is left as it is.
            val background = imageView.background as? GradientDrawable

            background?.run {
                // A bordered card gets a solid fill colour, while an unbordered one is tinted
                // instead.
                if (style.hasBorder) {
                    setColor(ContextCompat.getColor(context, style.backgroundColor))
                } else {
                    setTint(ContextCompat.getColor(context, style.backgroundColor))
                }

                val color = ContextCompat.getColor(context, style.borderColor)
                val widthPx = context.resources.getDimension(style.borderWidth).toInt()

                // The stroke needs all three conditions. A width dimension below one pixel
                // truncates to 0 here, so no border is drawn.
                if (color != 0 && widthPx > 0 && style.hasBorder) {
                    setStroke(widthPx, color)
                }
            }

            findViewById<ImageView>(R.id.cancel_upload_imageView)
                .setImageResource(style.closeIcon)
        }
    }
}
