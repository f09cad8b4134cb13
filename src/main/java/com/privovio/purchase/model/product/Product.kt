package com.privovio.purchase.model.product

/**
 * Product model.
 *
 * @param id productId
 * @param type [ProductType]
 */
data class Product internal constructor(
    val id: String,
    val type: ProductType
)
