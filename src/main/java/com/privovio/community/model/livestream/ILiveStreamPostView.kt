package com.privovio.community.model.livestream

import com.privovio.community.variable.livestream.LiveStreamPost

/** The live-stream list, told which stream was tapped. */
interface ILiveStreamPostView {
    fun clickDetail(data: LiveStreamPost)
}
