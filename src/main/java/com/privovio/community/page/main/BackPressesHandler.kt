package com.privovio.community.page.main

/** A page that gets the back press first; true when it handled it. */
interface BackPressesHandler {
    fun onBackPressed(): Boolean
}
