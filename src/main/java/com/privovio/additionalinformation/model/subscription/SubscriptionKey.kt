/*
 * Identifies a subscribed resource by channel and value. As a data class, keys with equal channel
 * and value compare equal, and forTypeAll builds the empty-value form.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ISubscribeChannel

/**
 * @param base 訂閱頻道基礎資訊
 * @param value 與前者合併成唯一資源, 空字串代表需要取得所有類型資料
 */
data class SubscriptionKey(
    val base: ISubscribeChannel,
    val value: String
){
    companion object{
        fun forTypeAll(base: ISubscribeChannel): SubscriptionKey{
            return SubscriptionKey(base, "")
        }
    }
}
