package com.privovio.dalbetix.model.notifyhistory

import com.privovio.dalbetix.view.notifypage.pricechangenotify.ViewHolderTypeEnum

/**
 * 所有放置在 RecyclerView 中的 data 都必須要實作這個 precondition
 */
interface BaseData {
    /**
     * Each item returns the enum that picks its RecyclerView view holder.
     */
    fun getViewTypeEnum(): ViewHolderTypeEnum
}
