package com.privovio.community.model.labelstock

import com.privovio.community.variable.forum.post.head.StockTag

/** The label-stock search page, told which stock a row labels. */
interface ILabelStock {
    fun labelStock(stockTag: StockTag)
}
