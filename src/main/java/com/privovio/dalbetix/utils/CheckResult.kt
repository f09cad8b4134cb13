/*
 * Possible answers a whitelist checker gives about posting access.
 */
package com.privovio.dalbetix.utils

enum class CheckResult {
    ACCESS_TO_POST,
    NEED_TO_BIND_CELLPHONE,
    GUEST
}
