package com.privovio.community.model.photo

/** The photo wall, told which photo (index, url) was tapped. */
interface IPhotoView {
    fun clickToDetail(data: Pair<Int, String>)
}
