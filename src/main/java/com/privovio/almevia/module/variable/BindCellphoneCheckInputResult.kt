/*
 * Groups three independent boolean check outcomes into one immutable value compared by content.
 */
package com.privovio.almevia.module.variable

data class BindCellphoneCheckInputResult(
    val isAccountOk: Boolean,
    val isPasswordOk: Boolean,
    val isPasswordSameAgain: Boolean,
)
