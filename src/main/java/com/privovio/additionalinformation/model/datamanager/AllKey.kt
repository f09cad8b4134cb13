package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.remote.ProcessingStep

/**
 * It's a container for key.
 * In get all cache function, we can use key to get filter data.
 * 取得全部Cache資料的Key
 *
 * @param processingSteps 處理流程
 */
data class AllKey internal constructor(
    val processingSteps: List<ProcessingStep> = emptyList()
)
