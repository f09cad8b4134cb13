package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ISubscribeChannel

/**
 * @param base 訂閱頻道基礎資訊
 * @param subscribeState 訂閱狀態
 */
data class SubscribeChannel(
    val base: ISubscribeChannel,
    val subscribeState: SubscribeState
)
