package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam

/**
 * 紀錄無過濾參數的訂閱資料送出狀態
 */
internal data class NoFilterSendStatus(
    val hasSend: Boolean,
    val param: IHistoryParam?
)
