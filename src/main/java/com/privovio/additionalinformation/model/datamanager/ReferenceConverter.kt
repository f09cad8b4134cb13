/*
 * Contract for message converters: support names the source and target types a converter handles,
 * and convert maps one Base message to another.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.reflect.KClass

/**
 * convert [Support.sourceType] to [Support.targetType]
 */
interface ReferenceConverter {
    val support: Support

    data class Support(
        val sourceType: KClass<*>,
        val targetType: KClass<*>
    )

    fun convert(base: ChannelEvent.Message.Base): ChannelEvent.Message.Base
}
