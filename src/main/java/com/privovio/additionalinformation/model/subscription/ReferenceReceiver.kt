package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.reflect.KClass

/**
 * 資料種類訂閱者
 */
interface ReferenceReceiver {

    /**
     * 資料種類推送
     * @param needKClass 需要事件種類
     * @param data 推送資料
     */
    fun onReceiveData(needKClass: KClass<*>, data: List<ChannelEvent.Message.Base>)
}
