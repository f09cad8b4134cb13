/*
 * Rounds a Double half up to scaleNumber decimal places, e.g. 2.345 with scale 2 gives 2.35.
 */
package com.privovio.dalbetix.extention

import java.math.BigDecimal

fun Double.format(scaleNumber: Int): Double {
    return BigDecimal.valueOf(this).setScale(scaleNumber, BigDecimal.ROUND_HALF_UP).toDouble()

}
