/*
 * A sealed reference that pairs a required event class with one base message event, used for
 * class-limited routing.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.reflect.KClass

/**
 * 限定某類 [ChannelEvent.Message.Base] 訂閱
 */
sealed class Reference{
    class Base(val needKClass: KClass<*>, val base: ChannelEvent.Message.Base) : Reference()

}
