/*
 * Holds a StockTag together with a flag telling whether the operation succeeded.
 */
package com.privovio.community.variable.labelstock

import com.privovio.community.variable.forum.post.head.StockTag

data class LabelStockResult(
    val isSuccess: Boolean,
    val stockTag: StockTag
)
