package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ProcessingStep

/**
 * 事件流鍵組合
 *
 * @property configuration 配置
 * @property processingSteps 處理步驟
 */
data class EventFlowKey(
    val configuration: SubscriptionConfiguration,
    val processingSteps: List<ProcessingStep> = emptyList()
)
