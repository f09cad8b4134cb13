package com.privovio.backend2.galdavik.service.api.createarticle.requestbody

/**
 * The author's view of a tagged stock: 1 bull, -1 bear, 0 none.
 */
enum class StockTag(val value: Int) {
    Bull(1), Bear(-1), None(0);

    companion object {
        fun getType(value: Int): StockTag = values().firstOrNull { it.value == value } ?: None
    }
}
