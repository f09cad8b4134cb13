package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.UpdateParam
import kotlin.reflect.KClass

/**
 * A handler whose channels can be asked for more data after they were opened.
 */
interface UpdateChannelBase {
    fun updateChannel(klass: Array<KClass<*>>, params: Array<Array<UpdateParam>>)
}
