package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.remote.IHistoryParam

/**
 * look for the data by condition.
 */
data class TargetKey(
    val param: IHistoryParam
)
