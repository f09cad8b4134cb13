package com.privovio.tools_android.util

import java.security.MessageDigest

/**
 * MD5 digest of this string's UTF-8 bytes, as 32 lower-case hex digits.
 */
fun String.Md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
