/*
 * Gives each parsed link action a callback returning its fixed action number: 0 for main, 1 for
 * stock, 2 for article.
 */
package com.privovio.dalbetix.model.dynamiclink

/**
 * 深連結 解析後執行行為enum
 */
enum class JumpActionEnum constructor(val callback: DynamicResultCallback) {
    JUMP_TO_MAIN(object : DynamicResultCallback {
        override fun getActionNumber() = 0
    }),
    JUMP_TO_STOCK(object : DynamicResultCallback {
        override fun getActionNumber() = 1
    }),
    JUMP_TO_ARTICLE(object : DynamicResultCallback {
        override fun getActionNumber() = 2
    })
}
