/*
 * Sends and subscribes to the module's outbound events over LocalBroadcastManager, so they stay
 * inside the app process. broadcastEvent puts an OutEvent as a Parcelable extra under
 * OutEvent.EVENT in an Intent whose action is OutEvent.ACTION. register filters on that same
 * action, and CommunityOutEventReceiver unpacks the extra again. Each send helper builds one
 * OutEvent subtype and forwards it to broadcastEvent.
 */
package com.privovio.community.model.outevent

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.head.StockTag

/**
 * 發送輸出事件(讓外部擴充使用)
 */
object CommunityOutEventManager {

    /**
     * 廣播事件
     */
    fun broadcastEvent(context: Context, event: OutEvent) {
        val intent = Intent(OutEvent.ACTION).apply {
            putExtra(OutEvent.EVENT, event)
        }
        // If no receiver is registered for the action, the event reaches nobody and is not kept
        // for later.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * 註冊廣播事件
     *
     * @param context [Context]
     * @param receiver [CommunityOutEventReceiver]
     */
    fun register(context: Context, receiver: CommunityOutEventReceiver){
        // Only intents carrying OutEvent.ACTION reach the receiver, which matches the action
        // broadcastEvent uses.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            IntentFilter(OutEvent.ACTION)
        )
    }

    /**
     * 取消註冊廣播事件
     *
     * @param context [Context]
     */
    fun unregister(context: Context, receiver: CommunityOutEventReceiver){
        // Pass the same receiver instance given to register, or it stays subscribed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    /**
     * 發送沒權限的訊息
     *
     * @param context [Context]
     */
    fun sendForumNoAuthEvent(context: Context) = broadcastEvent(context, OutEvent.ForumNoAuth)

    /**
     * 發送沒權限撰寫的訊息
     *
     * @param context [Context]
     */
    fun sendWritingNoAuthEvent(context: Context) = broadcastEvent(context, OutEvent.WritingNoAuth)

    /**
     * 發送沒權限撞見直播影片
     *
     * @param context [Context]
     */
    fun sendVideoNoAuthEvent(context: Context) = broadcastEvent(context, OutEvent.VideoNoAuth)

    /**
     * 發送作者頭貼點擊
     *
     * @param context [Context]
     * @param author [Author] 作者
     */
    fun sendAuthorAvatarClickEvent(context: Context, author: Author) =
        broadcastEvent(context, OutEvent.AuthorAvatarClick(author))

    /**
     * 發送股標籤點擊
     *
     * @param context [Context]
     * @param stockTag [StockTag]
     */
    fun sendStockTagClickEvent(context: Context, stockTag: StockTag) =
        broadcastEvent(context, OutEvent.StockTagClick(stockTag))
}
