package com.privovio.additionalinformation.model.subscription

import kotlin.reflect.KClass

/**
 * 當前需求要的Class[needKClass]會取得[sourceKClass]中的資料[value]
 */
data class MultipleReceiveKey(
    val needKClass: KClass<*>,
    val sourceKClass: KClass<*>,
    val value: String
)
