/*
 * Key for the back-icon drawable id that AccessWebActivity stores and reads.
 */
package com.privovio.dalbetix.view.accessweb

internal const val ACTIVITY_BACK_BUTTON_KEY = "activity_back_button_key"
