package com.privovio.community.page.main

import androidx.fragment.app.Fragment

/**
 * Fragment that implements [BackPressesHandler].
 * [onBackPressed] consumes the back press event by default.
 */
abstract class BackPressFragment : Fragment(), BackPressesHandler {

    /**
     * Returning true marks the back press as handled; subclasses override to pass it on.
     */
    override fun onBackPressed() = true
}
