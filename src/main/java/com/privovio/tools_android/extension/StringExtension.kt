package com.privovio.tools_android.extension

import android.util.Patterns

/**
 * 判斷是否為電子信箱格式
 */
fun String.isEmail() = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * 判斷是否為電話格式
 */
fun String.isPhoneNumber() = Regex("^[+]?[0-9]{9,13}$").matches(this)

/**
 * 判斷字串是否 web url
 * -> android studio: Patterns.WEB_URL
 */
fun String.isWebUrl() = Patterns.WEB_URL.matcher(this).matches()
