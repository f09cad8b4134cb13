/*
 * Receives the children of a subscribed media browser node, logs each item and passes the list to
 * an optional host listener. The listener also gets the subscriptionId fixed at construction, so
 * one listener can serve several subscriptions. Both onChildrenLoaded overloads run the same two
 * steps.
 */
package com.privovio.community.page.livestream.privobex

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.util.Log

class CustomSubscriptionCallback(
    private val subscriptionId: String,
    private val actionCallback: ActionCallback?
) :
    MediaBrowserCompat.SubscriptionCallback() {
    interface ActionCallback {
        fun onChildrenLoaded(
            subId: String,
            parentId: String,
            children: List<MediaBrowserCompat.MediaItem>
        )
    }

    companion object

    /**
     * Writes one debug line per item; absent extras print "null", and a missing long key inside
     * extras prints 0.
     */
    fun logChildren(children: List<MediaBrowserCompat.MediaItem>) {
        for (mediaItem in children) {
            val mediaDescription = mediaItem.description
            Log.d(
                "JaldeRio_SubCB",
                "ID: ${mediaDescription.mediaId}, Title: ${mediaDescription.title}, Description: ${mediaDescription.description}, Thumbnail: ${mediaDescription.iconUri}, Views: ${mediaDescription.extras?.getLong(
                    "play_count_sum"
                )}, Duration: ${mediaDescription.extras?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)}"

            )
        }
    }

    override fun onChildrenLoaded(
        parentId: String,
        children: List<MediaBrowserCompat.MediaItem>
    ) {
        super.onChildrenLoaded(parentId, children)
        logChildren(children)
        // With no actionCallback, the children are only logged.
        actionCallback?.onChildrenLoaded(subscriptionId, parentId, children)
    }

    override fun onChildrenLoaded(
        parentId: String,
        children: List<MediaBrowserCompat.MediaItem>,
        options: Bundle
    ) {
        super.onChildrenLoaded(parentId, children, options)
        logChildren(children)
        // The options bundle is not forwarded, so the host gets the same call as in the overload
        // without options.
        actionCallback?.onChildrenLoaded(subscriptionId, parentId, children)
    }
}
