/*
 * Contract for a websocket provider. Callers subscribe with a channel and an optional value, or
 * unsubscribe by provider id, each getting a Boolean back. Events arrive as WebSocketEvent
 * flowables, and the processor pushes internal events. The connection state is a mutable property
 * whose enum tells an open socket apart from two kinds of close, and release frees the provider.
 */
package com.privovio.additionalinformation.model.remote

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor

/**
 * 所有WebSocketProvider皆須實作此介面
 */
interface IWebSocketProvider {
    /**
     * 訂閱
     */
    fun subscribe(subscribeChannel: ISubscribeChannel, value: String = ""): Boolean

    /**
     * 取消訂閱
     */
    fun unsubscribe(providerId: Long): Boolean

    /**
     * 訂閱變更event
     *
     */
    val event: Flowable<WebSocketEvent>

    /**
     * 內部event訂閱
     *
     */
    val processor: FlowableProcessor<WebSocketEvent>

    /**
     * 連線狀態
     *
     */
    enum class ConnectState {
        /**
         * 成功開啟webSocket
         *
         */
        OPEN,

        /**
         * 中斷且為網路連線問題造成
         *
         */
        CLOSE_FAILURE,

        /**
         * 中斷但為user或後端所造成
         *
         */
        CLOSE_COMPLETE;

        // Only OPEN counts as connected, so both kinds of close read the same here.
        fun isConnected(): Boolean {
            return when (this) {
                OPEN -> {
                    true
                }
                CLOSE_FAILURE -> {
                    false
                }
                CLOSE_COMPLETE -> {
                    false
                }
            }
        }
    }

    /**
     * webSocket的連線狀態
     */
    var state: ConnectState

    /**
     * 釋放
     *
     */
    fun release()

    /**
     * on web socket event
     *
     */
    val webSocketEvent: Flowable<WebSocketEvent>
}
