/*
 * Keeps the newest parsed message seen for each target string and filters incoming batches down to
 * the rows that beat it. isLatestData is the entry point: raw real-time and history batches go
 * through parseLatest, which parses rows with the parser, keys them with the target finder and
 * updates the shared map. The cache getters then read that map, and onDataClear empties it so
 * later data starts fresh.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * BaseDataManager with comparable data.
 *
 * @param targetFinder target finder extract target from data.
 * @param parser parser can parse data object to [ChannelEvent.Message.Base].
 */
class ComparableDataManager(
    private val targetFinder: IGetTarget,
    private val parser: IDataParser
) : BaseDataManager {

    /**
     * Maps each target to its most recent Base; an entry is replaced only when a newer row
     * compares greater.
     */
    private val latestDataMap = ConcurrentHashMap<String, ChannelEvent.Message.Base>()

    /**
     * @return it's a list which item is new.
     */
    private fun parseLatest(dataCollection: List<List<String>>) =
        dataCollection.map { data ->
            parser.parse(data)
        }.mapNotNull { newData ->
            val target = targetFinder.getTarget(newData)
            // A target's first row is always kept. Later rows must compare strictly greater than
            // the cached one, so equal or older rows return null and are dropped. Rows in one
            // batch are checked in order, so a second row for the same target is compared against
            // the first.
            val cacheData = latestDataMap[target]
            if (cacheData == null) {
                latestDataMap[target] = newData
                newData
            } else {
                if (newData > cacheData) {
                    latestDataMap[target] = newData
                    newData
                } else {
                    null
                }
            }
        }

    /**
     * The key is not used; every cached entry is wrapped as its own Single, and an empty map gives
     * an empty list.
     */
    override fun getAllCache(key: AllKey): List<Cache> {
        return latestDataMap.values.map { data ->
            Cache.Single(data)
        }
    }

    /**
     * Returns None when nothing has been cached for the target.
     */
    override fun getLatestCache(key: TargetKey): Cache {
        val cacheData = latestDataMap[key.param.target]
        return if (cacheData == null) {
            Cache.None
        } else {
            Cache.Single(cacheData)
        }
    }

    override fun isLatestData(event: ChannelEvent.Message): Pair<Boolean, ChannelEvent.Message> {
        //1. event come from classType RealTime. It means new data and skip it and don't modify new data.
        //2. event come from classType History. It might be new or not,so it needs to parse it.
        //3. event from other types,skip it.
        return when (event) {
            is ChannelEvent.Message.RealTime -> {
                when (event) {
                    is ChannelEvent.Message.RealTime.CleanData,
                    is ChannelEvent.Message.RealTime.CleanSign -> {
                        true to event
                    }

                    is ChannelEvent.Message.RealTime.RawData -> {
                        val newDate = parseLatest(
                            dataCollection = event.dataCollection
                        )
                        // The output class is the runtime class of the first new item. With no new
                        // rows, false is returned with Base as the class and an empty collection.
                        if (newDate.isNotEmpty()) {
                            true to ChannelEvent.Message.Output(
                                kClass = newDate.first()::class,
                                collection = newDate
                            )
                        } else {
                            false to ChannelEvent.Message.Output(
                                kClass = ChannelEvent.Message.Base::class,
                                collection = emptyList()
                            )
                        }
                    }
                }
            }

            is ChannelEvent.Message.History.RealTime -> {
                // History batches keep the event's own kClass in the output whether or not any row
                // was new.
                val newDate = parseLatest(
                    dataCollection = event.dataCollection
                )
                if (newDate.isNotEmpty()) {
                    true to ChannelEvent.Message.Output(
                        kClass = event.kClass,
                        collection = newDate
                    )
                } else {
                    false to ChannelEvent.Message.Output(
                        kClass = event.kClass,
                        collection = emptyList()
                    )
                }
            }

            is ChannelEvent.Message.History.Addition -> {
                val newDate = parseLatest(
                    dataCollection = event.dataCollection
                )
                if (newDate.isNotEmpty()) {
                    true to ChannelEvent.Message.Output(
                        kClass = event.kClass,
                        collection = newDate
                    )
                } else {
                    false to ChannelEvent.Message.Output(
                        kClass = event.kClass,
                        collection = emptyList()
                    )
                }
            }

            else -> {
                true to event
            }
        }
    }

    override fun onDataClear() {
        latestDataMap.clear()
    }
}
