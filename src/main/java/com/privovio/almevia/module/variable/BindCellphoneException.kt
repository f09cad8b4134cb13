/*
 * Exception whose only payload is an EventCode; it sets no message or cause.
 */
package com.privovio.almevia.module.variable

import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

class BindCellphoneException(
    val eventCode: EventCode
): Exception()
