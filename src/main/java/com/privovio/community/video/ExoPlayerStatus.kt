package com.privovio.community.video

/** Where a released player stood, to resume it on the same window and position. */
data class ExoPlayerStatus(
    val playWhenReady: Boolean,
    val playbackPosition: Long,
    val currentWindow: Int
)
