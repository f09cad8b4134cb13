package com.privovio.community.model.video

import com.privovio.community.variable.video.VideoPost

/** The video list, told which video was tapped. */
interface IVideoPostView {
    fun clickToDetail(post: VideoPost)
}
