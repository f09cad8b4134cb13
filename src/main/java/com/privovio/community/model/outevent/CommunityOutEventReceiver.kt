/*
 * Base class for listeners of the module's outbound events. Its final onReceive unpacks the
 * OutEvent and calls one open hook per event type, and subclasses override only the hooks they
 * need while the others do nothing.
 */
package com.privovio.community.model.outevent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.head.StockTag

/**
 * 接收對外的事件
 */
abstract class CommunityOutEventReceiver: BroadcastReceiver() {

    final override fun onReceive(context: Context?, intent: Intent?) {
        // Null intents, or intents without a parcelable OutEvent under OutEvent.EVENT, are
        // ignored.
        val eventIntent = intent?.getParcelableExtra<OutEvent>(OutEvent.EVENT) ?: return

        // Since OutEvent is sealed, this when covers every subtype: the three objects match by
        // equality, and the data classes match by type so their payload can be read.
        when(eventIntent){
            OutEvent.ForumNoAuth -> onForumNoAuth()
            OutEvent.WritingNoAuth -> onWritingNoAuth()
            OutEvent.VideoNoAuth -> onVideoNoAuth()
            is OutEvent.AuthorAvatarClick -> onAuthorAvatarClick(eventIntent.author)
            is OutEvent.StockTagClick -> onStockTagClick(eventIntent.stockTag)
        }
    }

    /**
     * 某種論壇沒權限事件
     */
    open fun onForumNoAuth() = Unit

    /**
     * 某種沒權限撰寫事件
     */
    open fun onWritingNoAuth() = Unit

    /**
     * 某種沒權限撞見直播影片事件
     */
    open fun onVideoNoAuth() = Unit

    /**
     * 作者頭像點擊事件
     *
     * @param author [Author]
     */
    open fun onAuthorAvatarClick(author: Author) = Unit

    /**
     * 股標籤點擊事件
     *
     * @param stockTag [StockTag]
     */
    open fun onStockTagClick(stockTag: StockTag) = Unit
}
