package com.privovio.almevia.extension

import android.util.Patterns
import java.util.regex.Pattern

/**
 * matches() needs the whole input to fit, so "abc123" passes while "abc12" and "abc12!" fail.
 */
private val passwordPattern = Pattern.compile("[a-zA-Z0-9]{6,}")

/**
 * 密碼需含六位 英數字元
 *
 * @param pattern The target pattern.
 */
internal fun CharSequence.isPassword(pattern: Pattern = passwordPattern): Boolean {
    return pattern.matcher(this).matches()
}

/**
 * Check is phone or not, based on Android supply.
 *
 * @param pattern The target pattern, default by Android supply.
 */
internal fun CharSequence.isPhone(pattern: Pattern = Patterns.PHONE): Boolean {
    return pattern.matcher(this).matches()
}
