@file:JvmName("EspressoIdlingResourceKt")

package com.privovio.community.utils

/**
 * 相關作法同[EspressoIdlingResource]，只是[EspressoIdlingResource]需要手動 ++ 與 -- ，此工具函式則不需要在意這些
 */
inline fun <T> wrapEspressoIdlingResource(function: () -> T): T {
    EspressoIdlingResource.increment() // Set app as busy.
    // The finally block keeps increments and decrements balanced even when function throws.
    return try {
        function()
    } finally {
        EspressoIdlingResource.decrement() // Set app as idle.
    }
}
