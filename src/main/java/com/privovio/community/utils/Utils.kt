package com.privovio.community.utils

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * 根據 [params] 產生 [T] Fragment
 */
inline fun <reified T : Fragment> newFragmentInstance(vararg params: Pair<String, Any?>): T =
    T::class.java.newInstance().apply {
        // T needs a public no-argument constructor; bundleOf throws for values a Bundle cannot
        // hold.
        arguments = bundleOf(*params)
    }

/**
 * 根據 [bundle] 產生 [T] Fragment
 */
inline fun <reified T : Fragment> newFragmentInstance(bundle: Bundle? = null): T =
    T::class.java.newInstance().apply {
        arguments = bundle
    }
