/*
 * Pairs a request code with a result code for one activity-result route.
 */
package com.privovio.dalbetix.view.stock.horizontal

enum class RequestForActivityResultEnum(val requestCode: Int, val resultCode: Int) {
    TO_HORIZONTAL_RIVER_PAGE(5, 5)
}
