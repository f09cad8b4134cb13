package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 儲存於Cache中的資料物件的型別
 */
sealed class Cache {

    /**
     * 未找到資料
     */
    object None : Cache()

    /**
     * 只有一筆資料
     *
     * @param base 原始資料
     */
    data class Single(
        val base: ChannelEvent.Message.Base
    ) : Cache()

    /**
     * 多筆資料
     *
     * @param bases 原始資料列表
     */
    data class Multiple(
        val bases: List<ChannelEvent.Message.Base>
    ) : Cache()

}
