package com.privovio.additionalinformation.model.subscription

import kotlin.reflect.KClass

/**
 * 當前需求要的Class[needKClass]會取得[sourceKClass]中的歷史資料[value]
 */
internal data class HistoryReceiveKey(
    val needKClass: KClass<*>,
    val sourceKClass: KClass<*>,
    val value: String
)
