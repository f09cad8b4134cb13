package com.privovio.purchase.model.product

/**
 * 商品類型
 */
sealed class ProductType(val skuType: String, val description: String) {
    /**
     * Consumable type.
     */
    object Consumable : ProductType("inapp", "consumable")

    /**
     * Non-consumable type.
     */
    object NonConsumable : ProductType("inapp", "non-consumable")

    /**
     * Subscription type.
     */
    object Subscription : ProductType("subs", "subscription")

    /**
     * Expand it if new product type needed.
     */
    companion object {
        /**
         * Getter builds a new list on every read; Consumable and NonConsumable share skuType
         * "inapp", so only description tells them apart.
         */
        val all: List<ProductType>
            get() = listOf(
                Consumable,
                NonConsumable,
                Subscription
            )
    }
}
