package com.privovio.community.model.newpost

import com.privovio.community.variable.forum.post.message.Image

/** A page with photos to send, told to drop one. */
interface ICancelUploadImage {
    fun cancelUpload(image: Image)
}
