package com.privovio.community.model.newpost

import com.privovio.community.variable.forum.post.head.StockTag

/** The new-post page, told to drop a stock label. */
interface ICancelLabelStock {
    fun cancelLabelStock(stock: StockTag)
}
