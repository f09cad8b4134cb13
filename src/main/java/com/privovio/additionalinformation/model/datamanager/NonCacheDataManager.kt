/*
 * Manager that stores nothing: lookups come back empty, clearing is a no-op, and each message
 * comes back flagged false.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

internal class NonCacheDataManager : BaseDataManager {

    /** region ---- get data ---- */
    override fun getAllCache(key: AllKey): List<Cache> {
        return emptyList()
    }

    override fun getLatestCache(key: TargetKey): Cache {
        // Returns Cache.None rather than null, so callers still have a Cache to match on.
        return Cache.None
    }

    override fun isLatestData(event: ChannelEvent.Message): Pair<Boolean, ChannelEvent.Message> {
        return Pair(false, event)
    }

    override fun onDataClear() {

    }
}
