/*
 * Defines the sealed set of events the module broadcasts, made Parcelable so each can travel as an
 * Intent extra. The three no-permission events carry no data, while the click events carry the
 * Author or StockTag involved.
 */
package com.privovio.community.model.outevent

import android.os.Parcelable
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.head.StockTag
import kotlinx.android.parcel.Parcelize

/**
 * 社群模組對外事件
 */
sealed class OutEvent: Parcelable {

    /**
     * Kept internal so that only this module builds or reads the broadcast intents.
     */
    companion object{
        /**
         * 廣播的識別 tag
         */
        internal const val ACTION = "com.privovio.community.ACTION"

        /**
         * Bundle的識別 tag
         */
        internal const val EVENT = "com.privovio.community.EVENT"
    }

    @Parcelize
    object ForumNoAuth: OutEvent()

    @Parcelize
    object WritingNoAuth: OutEvent()

    @Parcelize
    object VideoNoAuth: OutEvent()

    @Parcelize
    data class AuthorAvatarClick(val author: Author): OutEvent()

    @Parcelize
    data class StockTagClick(val stockTag: StockTag): OutEvent()
}
