/*
 * Video playback contract built on ExoPlayer: build a MediaSource from a URL, then play, resume,
 * release or destroy.
 */
package com.privovio.community.model.forum

import com.google.android.exoplayer2.source.MediaSource

interface IPlayVideo {

    fun onDestroy()
    fun releasePlayer()
    fun resumePlayer()
    fun createVideoMediaSource(videoUrl: String): MediaSource
    fun playVideo(isEndOfList: Boolean)
}
