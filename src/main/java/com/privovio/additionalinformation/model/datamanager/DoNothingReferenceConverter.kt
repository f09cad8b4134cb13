/*
 * Identity converter that declares Base as both its source and target type and returns whatever
 * message it is given.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

internal class DoNothingReferenceConverter : ReferenceConverter {
    override val support: ReferenceConverter.Support
        get() = ReferenceConverter.Support(
            sourceType = ChannelEvent.Message.Base::class,
            targetType = ChannelEvent.Message.Base::class
        )

    override fun convert(base: ChannelEvent.Message.Base): ChannelEvent.Message.Base {
        // The argument itself is returned, not a copy.
        return base
    }
}
