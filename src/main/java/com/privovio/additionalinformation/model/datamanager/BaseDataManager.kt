package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.remote.HistoryParamSimpleImpl
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.reflect.KClass

/**
 * A interface about observing real time data and the latest data.
 * This interface can recodre real time data to "cache" and someone can fetch
 * cache at any time.
 *
 */
interface BaseDataManager {

    /**
     * To check the data is latest one or not.
     *
     * @return true is latest ,false is not(means discard).
     */
    fun isLatestData(event: ChannelEvent.Message): Pair<Boolean, ChannelEvent.Message>

    /**
     * This function event to clear default data.
     * And then clear default data you need to execute isLatestData.
     */
    fun onDataClear()

    /**
     * 取得全部最新Cache的資料
     *
     * @param key 所需要取得的Cache包含條件
     */
    fun getAllCache(key: AllKey): List<Cache>

    /**
     * 取得指定target最新Cache資料
     *
     * @param key 所需要取得的Cache包含條件
     */
    fun getLatestCache(key: TargetKey): Cache

    @Deprecated(
        message = "change feature to use more flexible key.",
        replaceWith = ReplaceWith("getAllCache")
    )
    /**
     * Same as getAllCache with an AllKey holding no processing steps.
     */
    fun getAllCache(): List<Cache> {
        return getAllCache(AllKey())
    }

    @Deprecated(
        message = "change feature to use more flexible key.",
        replaceWith = ReplaceWith("getLatestCache")
    )
    /**
     * Only target is set on the param; it is then looked up through the TargetKey overload.
     */
    fun getLatestCache(target: String): Cache {
        return getLatestCache(
            key = TargetKey(HistoryParamSimpleImpl(target))
        )
    }

    /**
     * A factory about abstract.
     * Whenever any real time recived data, want to observe data.
     *
     * 用來提供BaseDataManager的工廠
     * 當收到資料將會透過getManager自動產生相關的BaseDataManager實體物件
     * 來幫助使用者管理以訂閱回來的資料
     */
    interface Factory {

        /**
         * Provide base data manager.
         * If u want to know which even u want to observe.
         * Please use supportKClass function.
         */
        fun getManager(configuration: SubscriptionConfiguration): BaseDataManager

        /**
         * Support data event.
         */
        fun supportKClass(): List<KClass<out Any>>
    }
}
