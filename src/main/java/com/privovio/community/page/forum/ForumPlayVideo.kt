/*
 * Drives one shared ExoPlayer and one shared PlayerView across a RecyclerView of forum posts,
 * moving both to whichever video item the detector picks once scrolling stops. When a scroll
 * settles, checkPlayPositionIsVisible first drops the player from an item that has left the
 * screen. playVideo then asks the detector for a target, moves the view to that item's holder and
 * prepares a media source for the post's URL. The fields playPosition, viewHolderRef,
 * playingVideoUrl and savedStatus are shared by the listeners and the lifecycle methods.
 * resumePlayer must run before playVideo can bind or play, because it creates the player and view;
 * releasePlayer saves the playback state that the next resumePlayer restores.
 */
package com.privovio.community.page.forum

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.R
import com.privovio.community.model.forum.IPlayVideo
import com.privovio.community.model.forum.IVideoPlayTargetDetector
import com.privovio.community.page.forum.postviewholder.ForumPostVideoViewHolder
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.video.ExoPlayerStatus
import com.privovio.community.video.Mp4ExtractorsFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class ForumPlayVideo : IPlayVideo {

    /**
     * The single player reused by every video item; it is created in resumePlayer and released and
     * nulled in releasePlayer.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Snapshot of playWhenReady, position and window taken in releasePlayer; resumePlayer applies
     * it once and then clears it.
     */
    private var savedStatus: ExoPlayerStatus? = null
    /**
     * Inflated once in resumePlayer and moved between view holders, so at most one holder shows it
     * at a time.
     */
    private var playerView: PlayerView? = null
    /**
     * Disk cache created on the first .mp4 source; releasePlayer releases and nulls it, so the
     * next .mp4 source opens a new one.
     */
    private var videoCache: SimpleCache? = null

    /**
     * Nulled by onDestroy; with no context, resumePlayer creates neither view nor player.
     */
    private var context: Context? = null

    private var detector: IVideoPlayTargetDetector<ForumPost>? = null
    /**
     * URL last prepared by playVideo; resumePlayer rebuilds the source from it after the player
     * was released.
     */
    private var playingVideoUrl: String? = null
    /**
     * Weak so a discarded holder is not kept alive; every use allows get() to return null.
     */
    private var viewHolderRef: WeakReference<ForumPostVideoViewHolder>? = null
    /**
     * Lazy, so the same instance that resumePlayer adds is the one releasePlayer removes.
     */
    private val playListener: ExoPlayerListener by lazy {
        ExoPlayerListener()
    }
    /**
     * Adapter position of the item holding the player; -1 means no item is bound, so playVideo
     * treats any target as new.
     */
    private var playPosition: Int = -1
    /**
     * Default LRU eviction limit: 500 × 1024 × 1024 = 524,288,000 bytes.
     */
    private var maxCacheBytes: Long = 500L * 1024 * 1024

    constructor(
        context: Context?,
        maxCacheBytes: Long = 500L * 1024 * 1024
    ) {
        this.context = context
        this.maxCacheBytes = maxCacheBytes
    }

    /**
     * 初始化 detector 偵測 view 顯示狀況
     *
     * @param detector null if no need do the detect work.
     */
    fun setDetect(detector: IVideoPlayTargetDetector<ForumPost>?) {
        // With no detector, playVideo returns at once and checkPlayPositionIsVisible returns
        // false.
        this.detector = detector
    }

    /**
     * scroll listener, child event listener
     *
     * @param recyclerView view
     */
    fun addViewEventListener(recyclerView: RecyclerView) {
        // Both listeners are inner classes that share this object's state; each call registers a
        // further pair.
        recyclerView.addOnScrollListener(RecyclerScrollListener())
        recyclerView.addOnChildAttachStateChangeListener(ChildAttachStateListener())
    }

    /**
     * scroll listener
     * 滑動停止的時候去檢查即將要播放的位置的影片, 有無顯示出來.
     */
    private inner class RecyclerScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Reacts only once scrolling has settled, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Logger.d("onScrollStateChanged: called.")
                // Runs first so that an item scrolled off screen loses the player and playPosition
                // becomes -1, letting playVideo pick a target again.
                checkPlayPositionIsVisible()
                // Direction 1 is downward; false means the bottom of the list is reached. A null
                // detector also lands in the else branch, where playVideo returns at once.
                if (detector?.recyclerViewCanScrollVertically(1) == false) {
                    playVideo(true)
                } else {
                    playVideo(false)
                }
            }
        }
    }

    /**
     * Video會撥放的位置, 可能已經沒顯示在UI上, 確認一下.
     */
    fun checkPlayPositionIsVisible(): Boolean {
        // With a null detector nothing is changed and the method returns false.
        detector?.let {
            val firstPosition = it.firstVisiblePosition
            val lastPosition = it.lastVisiblePosition

            if (playPosition == -1) {
                return false
            }

            // Example: first visible 3, last visible 6; playPosition 5 returns true, while
            // playPosition 8 unbinds the view, stops the player, resets playPosition to -1 and
            // returns false.
            if (firstPosition <= playPosition && lastPosition >= playPosition) {
                return true
            } else {
                val localPlayView = playerView
                if (localPlayView != null) {
                    // The view is detached from the player before the holder resets it.
                    localPlayView.player = null
                    viewHolderRef?.get()?.unBindPlayerAndReset(localPlayView)
                }
                viewHolderRef = null
                // Only stopped, not released, because the same player is bound to the next item.
                player?.stop()
                playPosition = -1
            }
        }
        return false
    }

    override fun createVideoMediaSource(videoUrl: String): MediaSource {
        return when {
            // Only URLs ending exactly in ".mp4" use the disk cache; the check is case-sensitive,
            // and a trailing query string sends the URL to the uncached branch.
            videoUrl.endsWith(".mp4") -> {
                val extractorFactory = Mp4ExtractorsFactory()
                    .setExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS)
                // 建立緩存源，可以在取得資料時儲存至disk
                if (videoCache == null) {
                    // The cache lives in the app-private "exo_media" directory and is kept in a
                    // field because SimpleCache allows one instance per directory.
                    videoCache =
                        SimpleCache(
                            context?.getDir("exo_media", Context.MODE_PRIVATE),
                            LeastRecentlyUsedCacheEvictor(maxCacheBytes),
                            ExoDatabaseProvider(context)
                        )
                }
                // Reads are served from the cache when possible; misses are fetched over HTTP and
                // written to disk.
                val cacheSourceFactory = CacheDataSourceFactory(
                    videoCache,
                    DefaultHttpDataSourceFactory(
                        Util.getUserAgent(
                            context,
                            "ForumExoRecyclerView_PlayVideo"
                        )
                    )
                )
                ProgressiveMediaSource.Factory(cacheSourceFactory, extractorFactory)
                    .createMediaSource(Uri.parse(videoUrl))
            }
            else -> {
                // Non-mp4 sources stream directly over HTTP with no disk cache.
                val dataSourceFactory: DefaultHttpDataSourceFactory =
                    DefaultHttpDataSourceFactory(
                        Util.getUserAgent(
                            context,
                            "ForumPostRecyclerView_VideoPlayer"
                        )
                    )

                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(videoUrl)
                )
            }
        }
    }

    /**
     * 開始播放影片.
     * 1、計算出要播放的影片的位置.
     * 2、判斷影片需不需要重新播放.
     * 3、判斷影片位置有無出現在UI上面.
     * 4、將ExoPlayer綁定到要播放的Item, 並載入要播放的影片.
     *
     * @param isEndOfList 是否為最後一個Item.
     */
    override fun playVideo(isEndOfList: Boolean) {

        // A null detector ends the call here.
        val targetPosition: Int = detector?.getTargetPosition(isEndOfList) ?: return
        Logger.d("playVideo: target position: $targetPosition")
        // no target to play.
        if (targetPosition == -1) {
            return
        }

        // The target already holds the player, so its playback is not restarted.
        if (targetPosition == playPosition) {
            return
        }
        if (detector?.isIndexAvailable(targetPosition) == false) {
            return
        }

        val willToPlayData = detector?.getData(targetPosition)
        willToPlayData?.let {
            val isVideoNeedToPlay = detector?.isDataNeedToPlay(it)
            // Only an explicit false stops here; a null result still proceeds.
            if (isVideoNeedToPlay == false) return

            // unbind the player view from the old item
            val oldPlayView = playerView
            // Detach the shared view from the old item before moving it to the new one.
            if (oldPlayView != null) {
                oldPlayView.player = null
                viewHolderRef?.get()?.unBindPlayerAndReset(oldPlayView)
            }

            // set the position of the list item that is to be played
            playPosition = targetPosition

            // get the visible children
            val currentPosition = playPosition - (detector?.firstVisiblePosition ?: return)
            // The child index is relative to the first visible item; for example, target 7 with
            // first visible 4 gives child 3.
            val child = detector?.getViewChildAt(currentPosition)
            child?.apply {
                // The holder is read from the view's tag; for a non-video item, playPosition is
                // reset to -1 so a later call can try again.
                val holder = tag as? ForumPostVideoViewHolder
                if (holder == null) {
                    playPosition = -1
                    return//ignore.
                }

                // Without a player or view from resumePlayer, binding and prepare are skipped, but
                // playPosition and the holder are still recorded.
                player?.let {
                    playerView?.let { it1 ->
                        it1.setControllerAutoShow(false)
                        it1.player = it
                        holder.bindPlayer(it1)
                    }
                }

                // Kept even when nothing was bound, so resumePlayer can bind the view to this
                // holder later.
                viewHolderRef = WeakReference(holder)

                val videoUrl = it.message.video?.videoUrl
                // A post without a video URL leaves the previous playingVideoUrl in place.
                if (videoUrl != null) {
                    playingVideoUrl = videoUrl
                    // prepare with a fresh source starts the new video from its beginning.
                    player?.prepare(createVideoMediaSource(videoUrl))
                    player?.playWhenReady = true
                }
            }
        }
    }

    /**
     * Order: detach the view, unbind the holder, save the status, remove the listener, release the
     * player, then release the cache.
     */
    override fun releasePlayer() {
        // 釋放playView資源
        if (playerView != null) {
            playerView?.player = null
        }
        val localPlayView = playerView
        if (localPlayView != null) {
            viewHolderRef?.get()?.unBindPlayerAndReset(localPlayView)
        }

        playerView = null
        // 儲存狀態, 用於resume()
        player?.let {
            val windowIndex = it.currentWindowIndex
            // Read back by resumePlayer to seek to the same window and position.
            savedStatus = ExoPlayerStatus(it.playWhenReady, it.currentPosition, windowIndex)
            it.removeListener(playListener)
            it.release()
        }
        player = null

        // Releasing the cache lets a later SimpleCache open the same directory.
        videoCache?.release()
        videoCache = null
    }

    override fun onDestroy() {
        // Only the Context reference is cleared; the player and cache are freed by releasePlayer.
        context = null
    }

    /**
     * 回復播放器狀態.
     * 1、在程序被回收後, 要恢復影片位置.
     * 2、在滑動事件結束後, 要開始自動播放影片.
     */
    override fun resumePlayer() {
        // With a live player, it only re-selects the target, as a settled scroll does.
        if (player != null) {
            if (detector?.recyclerViewCanScrollVertically(1) == false) {
                playVideo(true)
            } else {
                playVideo(false)
            }
            return
        }

        context?.let {
            if (playerView == null) {
                // Inflated without a parent because the view is attached to holders later; if the
                // cast fails, the result is null.
                playerView = LayoutInflater.from(it).inflate(
                    R.layout.community_layout_view_exo_player,
                    null,
                    false
                ) as? PlayerView

                // Zoom mode fills the frame, cropping the video as needed.
                playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                playerView?.setControllerAutoShow(false)
            }
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(trackSelectionFactory)
            // A new player using adaptive track selection, registered with the shared listener.
            player = ExoPlayerFactory.newSimpleInstance(it, trackSelector)
            player?.addListener(playListener)
        }

        // If no item is bound, or it has scrolled off screen, the player stays created but idle;
        // this check may also reset playPosition.
        if (!checkPlayPositionIsVisible()) return

        val exoPlayer = player ?: return

        val savedStatusLocal = savedStatus
        val playerLocal = playerView

        // Rebinds the shared view to the holder still referenced from before the release.
        if (playerLocal != null) {
            playerLocal.player = exoPlayer
            viewHolderRef?.get()?.bindPlayer(playerLocal)
        }

        // After a release, the saved play state and position are restored, and the controller
        // auto-shows in this path only.
        if (savedStatusLocal != null) {
            exoPlayer.playWhenReady = savedStatusLocal.playWhenReady
            exoPlayer.seekTo(savedStatusLocal.currentWindow, savedStatusLocal.playbackPosition)
            playerView?.setControllerAutoShow(true)

            val videoUrl = playingVideoUrl
            videoUrl?.let {
                val mediaSource = createVideoMediaSource(it)
                // Passing false for both resetPosition and resetState keeps the seek done just
                // above.
                exoPlayer.prepare(mediaSource, false, false)
            }
            // Cleared so the state is applied once only.
            savedStatus = null
        } else {
            // With no saved state, the video is prepared from its start.
            val videoUrl = playingVideoUrl
            videoUrl?.let {
                val mediaSource = createVideoMediaSource(it)
                exoPlayer.prepare(mediaSource)
            }
        }
    }

    private inner class ExoPlayerListener : Player.EventListener {

        override fun onPlayerError(error: ExoPlaybackException?) {
            // only source errors are logged, other types are ignored
            when (error?.type) {
                // Only source errors whose cause is an HTTP data-source exception are logged; all
                // other errors are ignored.
                ExoPlaybackException.TYPE_SOURCE -> {
                    val httpException = error?.cause as? HttpDataSource.HttpDataSourceException
                    httpException?.let {
                        // This subtype carries the HTTP status code and message.
                        if (it is HttpDataSource.InvalidResponseCodeException) {
                            Logger.d("cause code: ${it.responseCode} reason: ${it.responseMessage}")
                        } else {
                            Logger.d("cause $it")
                        }
                    }
                }
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // While buffering, the spinner and thumbnail are shown over the video.
                Player.STATE_BUFFERING -> {
                    Logger.e("onPlayerStateChanged: Buffering video.")
                    viewHolderRef?.get()?.setProgressBarVisibility(true)
                    viewHolderRef?.get()?.setThumbnailVisibility(true)
                }
                Player.STATE_ENDED -> {
                    Logger.d("onPlayerStateChanged: Video ended.")
                    // Seeking to 0 after the end restarts the video; with playWhenReady still
                    // true, playback loops.
                    player?.seekTo(0)
                }
                Player.STATE_READY -> {
                    Logger.e("onPlayerStateChanged: Ready to play.")
                    // Once ready, the spinner and thumbnail are hidden to reveal the video.
                    viewHolderRef?.get()?.setProgressBarVisibility(false)
                    viewHolderRef?.get()?.setThumbnailVisibility(false)
                }
                Player.STATE_IDLE -> {
                    Logger.d("onPlayerStateChanged: State Idle.")
                }
            }
        }
    }

    /**
     * 當ForumPostVideoViewHolder從RecyclerView移除的時候執行.
     * 判斷依據: 被移除的view是目前播放中holder的itemView, 就是說明目前正在播放此一item.
     * 則停止播放器.
     */
    private inner class ChildAttachStateListener :
        RecyclerView.OnChildAttachStateChangeListener {

        /**
         * Runs when any item leaves the window; it acts only when that item is the current
         * holder's itemView.
         */
        override fun onChildViewDetachedFromWindow(view: View) {
            val currentHolder = viewHolderRef?.get()
            val holderView = currentHolder?.itemView
            val localPlayView = playerView
            if (holderView != null) {
                if (holderView == view) {
                    // 這邊把此一ExoPlayer也一併從PlayView中移除.
                    // 因為我們是共用同一個ExoPlayer所以要確認此一ExoPlayer身上是否有綁定了舊的view,
                    // 有的話也要把他移除.
                    if (localPlayView != null) {
                        // Stops without releasing; with playPosition reset to -1, the next
                        // playVideo binds the player again.
                        currentHolder.unBindPlayerAndReset(localPlayView)
                    }
                    player?.stop()
                    playPosition = -1
                }
            }
        }

        /**
         * Nothing is needed on attach, because binding happens in playVideo after scrolling stops.
         */
        override fun onChildViewAttachedToWindow(view: View) {
        }
    }
}
