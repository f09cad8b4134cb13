package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ProcessingStep
import kotlin.reflect.KClass

/**
 * 無任何過濾參數的誰要資料的紀錄
 */
internal data class NoFilterKey(
    val kClass: KClass<*>,
    val processingSteps: List<ProcessingStep>
)
