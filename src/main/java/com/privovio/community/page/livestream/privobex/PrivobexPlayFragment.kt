/*
 * Plays a live stream by asking a shared view model for a connected PrivobexMediaCore, then using
 * its MediaBrowserCompat to look up the item "live:<stream id>" and telling the activity's media
 * controller to play it. When the observed core arrives, streamLoad records the id and calls
 * getItem. itemCallback starts playback and, for a browsable item, subscribes to its children.
 * dealLoad searches those children for the id and follows page tokens by resubscribing until it
 * finds a match. lastParentId holds the current subscription so it can be dropped on a page change
 * and in onDestroyView, while onPause stops playback and onResume reloads the stream.
 */
package com.privovio.community.page.livestream.privobex

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovio.community.R
import com.privovio.community.page.livestream.privobex.CustomSubscriptionCallback.ActionCallback
import com.privovio.community.page.livestream.privobex.widget.PrivobexPlayerView
import com.privovio.community.page.livestream.privobex.widget.ui.AspectRatioFrameLayout
import com.orhanobut.logger.Logger
import io.privobex.android.sdk.media.PrivobexMediaCore
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Objects

class PrivobexPlayFragment : Fragment() {

    companion object {
        /**
         * newInstance stores the stream id under this key and onCreate reads it back.
         */
        private const val COMMUNITY_STREAM_ID_KEY = "community_stream_id_key"

        fun newInstance(streamId: String): PrivobexPlayFragment {
            return PrivobexPlayFragment().apply {
                arguments = bundleOf(COMMUNITY_STREAM_ID_KEY to streamId)
            }
        }
    }

    private val privobexPlayViewModel by sharedViewModel<PrivobexPlayViewModel>()
    /**
     * Stays null until the view model has delivered a core to the observer in onViewCreated.
     */
    val mediaBrowser: MediaBrowserCompat?
        get() = mediaCore?.mediaBrowser

    var mediaCore: PrivobexMediaCore? = null
    var streamId: String? = null

    /**
     * Lazy, so the same instance is registered in onViewCreated or onResume and unregistered in
     * onPause; its controller getter reads mediaController on every call, so it follows whichever
     * activity currently hosts the fragment.
     */
    private val mediaControllerCallback: CustomMediaControllerCallback by lazy {
        CustomMediaControllerCallback(
            true,
            object : CustomMediaControllerCallback.ActionCallback {
                override fun getMediaControllerCompat(): MediaControllerCompat? {
                    return mediaController
                }

                override fun getAudioSwitch(): Switch? {
                    return null
                }

                override fun setIsRestart(isRestart: Boolean) {

                }
            }
        )
    }
    private val itemCallback: MediaBrowserCompat.ItemCallback by lazy {
        object : MediaBrowserCompat.ItemCallback() {
            override fun onItemLoaded(mediaItem: MediaBrowserCompat.MediaItem?) {
                if (mediaItem != null) {
                    val description = mediaItem.description
                    Logger.d(
                        "ID: " + description.mediaId + ", Title: " +
                                description.title + ", Description: " +
                                description.description + ", Thumbnail: " +
                                description.iconUri + ", Views: " +
                                description.extras?.getLong("play_count_sum") +
                                ", Duration: " + description.extras?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    )
                    // Reads the id that streamLoad set just before calling getItem, not the loaded
                    // item's own id; a blank id stops here without playing.
                    val videoId = latestLiveVideoId
                    if (videoId.isBlank()) {
                        return
                    }
                    // For example, videoId "abc" gives "live:abc", the same media id that
                    // streamLoad looked up.
                    val mediaId = "live:$videoId"
                    mediaController?.transportControls?.playFromMediaId(mediaId, null)
                    if (mediaItem.isBrowsable) {
                        // The subscription's parent is "live:abc" and its subId is "abc", so
                        // dealLoad looks for a child whose mediaId is "abc".
                        subscribeChildren(videoId, mediaId, object : ActionCallback {
                            override fun onChildrenLoaded(
                                subId: String,
                                parentId: String,
                                children: List<MediaBrowserCompat.MediaItem>
                            ) {
                                dealLoad(this@PrivobexPlayFragment, subId, parentId, children)
                            }
                        })
                    }
                }
            }
        }
    }


    var latestLiveVideoId = ""
    /**
     * Parent id of the most recent subscription; an empty value means there is nothing to
     * unsubscribe.
     */
    var lastParentId = ""
    /**
     * Lets onResume reload only after a real pause, not on the first resume that follows
     * onViewCreated, where the observer already loads the stream.
     */
    private var wasPaused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was created without newInstance; in that case streamLoad is never
        // called.
        streamId = arguments?.getString(COMMUNITY_STREAM_ID_KEY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.community_fragment_privobex_play, container, false)
    }

    override fun onPause() {
        super.onPause()
        mediaController?.unregisterCallback(mediaControllerCallback)
        // Playback is stopped rather than paused, so onResume starts again with a fresh getItem
        // lookup.
        mediaController?.transportControls?.stop()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            wasPaused = false
            // Without a connected browser the callback is not registered here; the observer in
            // onViewCreated registers it when a connected core is published.
            if (mediaBrowser?.isConnected == true) {
                mediaController?.registerCallback(mediaControllerCallback)
            }
            streamId?.let {
                streamLoad(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //適應不同尺寸螢幕Ratio設定
        view.findViewById<AspectRatioFrameLayout>(R.id.privobex_player_aspectRatioFrameLayout)
            ?.apply {
                aspectRatio = 1.778f //比例
            }

        //設定播放器
        val privobexPlayerView = requireView().findViewById<PrivobexPlayerView>(R.id.privobex_playerView)
        // The player view is initialized before observing, so it is ready when setUiContainer
        // hands it to the core.
        privobexPlayerView.initialize(requireActivity())

        // LiveData keeps its last value, so a recreated view receives the stored core at once and
        // loads the stream again.
        privobexPlayViewModel.mediaCore.observe(viewLifecycleOwner) {
            if (null != it) {
                mediaCore = it
                Logger.d("PrivobexMediaCore Loading is finish.")
                //當兩邊都連接上之後就開始播放
                if (it.mediaBrowser.isConnected) {
                    it.setUiContainer(privobexPlayerView)
                    mediaController?.registerCallback(mediaControllerCallback)
                }

                // This inner `it` is the stream id and shadows the core.
                streamId?.let {
                    streamLoad(it)
                }
            }
        }
        // Only the first call per view model does any work; later views get the core from the
        // LiveData replay above.
        privobexPlayViewModel.initCore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the subscription stops children callbacks from reaching dealLoad after the view
        // is gone.
        if (lastParentId.isNotBlank()) {
            mediaBrowser?.unsubscribe(lastParentId)
            lastParentId = ""
        }
        wasPaused = false
    }

    val mediaController: MediaControllerCompat?
        get() = activity?.let { MediaControllerCompat.getMediaController(it) }

    fun subscribeChildren(
        subId: String,
        parentId: String,
        actionCallback: ActionCallback?
    ) {
        // A blank parent is ignored and leaves lastParentId unchanged.
        if (parentId.isBlank()) {
            return
        }
        // The previous id is overwritten here; when dealLoad moves to another page, it
        // unsubscribes the old parent before calling this.
        lastParentId = parentId
        mediaBrowser?.subscribe(parentId, CustomSubscriptionCallback(subId, actionCallback))
    }

    private fun streamLoad(channelId: String) {
        latestLiveVideoId = channelId
        // Without both objects only the id is recorded, and the observer calls this again once a
        // core arrives.
        if (mediaController != null && mediaBrowser != null) {
            val mediaChannelId =
                StringBuilder("live:")
                    .append(channelId)
                    .toString()
            mediaBrowser!!.getItem(mediaChannelId, itemCallback)
        }
    }

    class VodLoad1 : ActionCallback {
        override fun onChildrenLoaded(
            subId: String,
            parentId: String,
            children: List<MediaBrowserCompat.MediaItem>
        ) {
            dealLoad(null, subId, parentId, children)
        }
    }

}

/**
 * Receives one page of children for a subscription whose subId is passed as videoId. With videoId
 * "abc", it plays the first child whose mediaId is "abc", provided that child is playable. A
 * non-playable match ends the search, and an empty page does nothing.
 */
private fun dealLoad(
    fragment: PrivobexPlayFragment?,
    videoId: String,
    parentId: String,
    children: List<MediaBrowserCompat.MediaItem>
) {
    val play = Objects.requireNonNull<PrivobexPlayFragment>(fragment)
    if (children.isNotEmpty()) {
        val mediaItem = children.firstOrNull { it.mediaId == videoId }
        if (mediaItem != null) {
            if (!mediaItem.isPlayable) {
                return
            }
            play.mediaController?.transportControls?.playFromMediaId(mediaItem.mediaId, null)
        } else { // No match item in extracted items, continue to extract items.
            // With no match on this page, the next page key comes from Utils.extractPageToken; a
            // null or blank key ends the search.
            val nextPageKey: String? = Utils.extractPageToken(children)
            if (nextPageKey != null && !nextPageKey.isBlank()) {
                // The current subscription is dropped first, so that only one page subscription is
                // active and lastParentId can move to the new page.
                if (play.mediaCore != null && play.lastParentId.isNotBlank()) {
                    play.mediaBrowser?.unsubscribe(play.lastParentId)
                }
                lateinit var callback: ActionCallback
                callback = object : ActionCallback {
                    override fun onChildrenLoaded(
                        subId: String,
                        parentId: String,
                        children: List<MediaBrowserCompat.MediaItem>
                    ) {
                        dealLoad(play, subId, parentId, children)
                    }
                }
                // The page key becomes the new parent while videoId stays the same, so the search
                // repeats page by page until it finds a match or runs out of keys.
                play.subscribeChildren(videoId, nextPageKey, callback)
            }
        }
    }
}
